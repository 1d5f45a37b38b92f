/*
 * Stand-in for the channel's game SDK (a sign-in and billing service that no registry serves),
 * with only what com.lk.sdk.PlatformState calls. See README.
 */
package cn.uc.gamesdk.info;

public class GameParamInfo {
	private int cpId;
	private int gameId;
	private int serverId;

	public void setCpId(int cpId) { this.cpId = cpId; }
	public void setGameId(int gameId) { this.gameId = gameId; }
	public void setServerId(int serverId) { this.serverId = serverId; }
	public void setFeatureSwitch(FeatureSwitch featureSwitch) {}

	public int getCpId() { return cpId; }
	public int getGameId() { return gameId; }
	public int getServerId() { return serverId; }
}
