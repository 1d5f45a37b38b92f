/*
 * Stand-in for the channel's game SDK (a sign-in and billing service that no registry serves),
 * with only what com.lk.sdk.PlatformState calls. See README.
 */
package cn.uc.gamesdk.info;

public class FeatureSwitch {
	public FeatureSwitch(boolean payHistoryEnabled, boolean logoutEnabled) {}
}
