package com.lk.sdk;

import android.app.Activity;

/**
 * The channel plug-in that SSDK drives. The game's callbacks are kept here, statically, so that
 * every PluginInterface instance and the channel's BasePlatformState report to the same ones.
 */
public abstract class BasePluginInterface<T extends BasePlatformState> {
	public interface Callback {
		void onFinish(int state, String desc);
	}

	static Callback sInitCallback;
	static Callback sLoginCallback;
	static Callback sLogoutCallback;
	static Callback sDeinitCallback;
	static Callback sPayCallback;
	static Callback sSwitchAccountCallback;

	// Lifecycle hooks forwarded from the game activity; a channel overrides those it needs.
	public void onCreate() {}
	public void onResume() {}
	public void onPause() {}
	public void onStop() {}
	public void onStart() {}
	public void onDestroy() {}

	public void init(Activity context, String gameId, Callback callback) {
		sInitCallback = callback;
		init(context);
	}

	public void login(Activity context, String json, Callback callback) {
		sLoginCallback = callback;
		login(context, json);
	}

	public void logout(String useless, Callback callback) {
		sLogoutCallback = callback;
		logout(useless);
	}

	public void deinit(Callback callback) {
		sDeinitCallback = callback;
		deinit();
	}

	public void setPayCallback(Callback callback) {
		sPayCallback = callback;
	}

	public void setSwitchAccountCallBack(Callback callback) {
		sSwitchAccountCallback = callback;
	}

	public abstract void init(Activity context);
	public abstract void login(Activity context, String json);
	public abstract void logout(String useless);
	public abstract void deinit();
	public abstract void pay(String orderID, String amount, String customInfo,
			String productName, String productDesc, String productID,
			String rate, String notifyURL, String ext);
	public abstract void userCenter(String useless);
	public abstract void enterGame(String serverID, String json);

	// This channel has no separate sign-in token or forum.
	public void setAuth(String token, String userName) {}
	public void enterBBS(String useless) {}
}
