package com.lk.sdk;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The channel's side of the plug-in: it reads the channel's settings and reports the channel
 * SDK's answers to the game's callbacks, state 0 for success.
 */
public class BasePlatformState {
	public static final int STATE_SUCCESS = 0;
	public static final int STATE_FAILED = 1;
	public static final int STATE_CANCEL = 2;

	public enum PAY_STATUS { SUCCESS, CANCEL, FAILED }

	/**
	 * The application meta-data value as text, or null when the key is missing.
	 */
	public String getMetaDataByKey(Activity context, String key) {
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
			Bundle metaData = info.metaData;
			Object value = metaData == null ? null : metaData.get(key);
			return value == null ? null : value.toString();
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return null;
		}
	}

	protected void onInitFinish() {
		report(BasePluginInterface.sInitCallback, STATE_SUCCESS, "init");
	}

	protected void onLoginFinish(String uid, String token) {
		JSONObject json = new JSONObject();
		try {
			json.put("uid", uid);
			json.put("token", token);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		report(BasePluginInterface.sLoginCallback, STATE_SUCCESS, json.toString());
	}

	protected void onLoginFailed() {
		report(BasePluginInterface.sLoginCallback, STATE_FAILED, "login failed");
	}

	protected void onLoginCancel() {
		report(BasePluginInterface.sLoginCallback, STATE_CANCEL, "login cancel");
	}

	protected void onPayFinish(PAY_STATUS status) {
		int state = status == PAY_STATUS.SUCCESS ? STATE_SUCCESS
				: status == PAY_STATUS.CANCEL ? STATE_CANCEL : STATE_FAILED;
		report(BasePluginInterface.sPayCallback, state, status.name());
	}

	/**
	 * Ends a logout call in progress; a logout that the channel's own screens started is an
	 * account switch.
	 */
	protected void onLogoutFinish() {
		BasePluginInterface.Callback logout = BasePluginInterface.sLogoutCallback;
		BasePluginInterface.sLogoutCallback = null;
		if (logout != null) report(logout, STATE_SUCCESS, "logout");
		else report(BasePluginInterface.sSwitchAccountCallback, STATE_SUCCESS, "switch account");
	}

	protected void onLeavePlatform() {
		report(BasePluginInterface.sDeinitCallback, STATE_SUCCESS, "exit");
	}

	private static void report(BasePluginInterface.Callback callback, int state, String desc) {
		if (callback != null) callback.onFinish(state, desc);
	}
}
