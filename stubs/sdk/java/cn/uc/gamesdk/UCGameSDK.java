/*
 * Stand-in for the channel's game SDK (a sign-in and billing service that no registry serves),
 * with only what com.lk.sdk.PlatformState calls. See README.
 *
 * It shows no screens: it keeps each listener that it is handed, so that a caller answers as the
 * SDK's own screens would. Init succeeds, logout succeeds, and a payment is cancelled (unpaid)
 * unless paidOrder has been set first.
 */
package cn.uc.gamesdk;

import android.app.Activity;
import android.content.Context;

import cn.uc.gamesdk.info.GameParamInfo;
import cn.uc.gamesdk.info.OrderInfo;
import cn.uc.gamesdk.info.PaymentInfo;

import org.json.JSONObject;

public class UCGameSDK {
	private static final UCGameSDK sdk = new UCGameSDK();

	public UCOrientation orientation;
	public boolean debugMode;
	public GameParamInfo gameParams;
	public int initCount;
	public String sid;
	public boolean floatButtonShown;
	public PaymentInfo payment;
	public OrderInfo paidOrder;
	public String extendDataType;
	public JSONObject extendData;

	public UCCallbackListener<String> logoutListener;
	public UCCallbackListener<String> loginListener;
	public UCCallbackListener<OrderInfo> payListener;
	public UCCallbackListener<String> userCenterListener;
	public UCCallbackListener<String> exitListener;

	public static UCGameSDK defaultSDK() {
		return sdk;
	}

	private static <T> UCCallbackListener<T> check(UCCallbackListener<T> listener) throws UCCallbackListenerNullException {
		if (listener == null) throw new UCCallbackListenerNullException();
		return listener;
	}

	public void setLogoutNotifyListener(UCCallbackListener<String> listener) throws UCCallbackListenerNullException {
		logoutListener = check(listener);
	}

	public void setOrientation(UCOrientation orientation) {
		this.orientation = orientation;
	}

	public void setLoginUISwitch(UCLoginFaceType type) {}

	public void initSDK(Context context, UCLogLevel level, boolean debug, GameParamInfo params,
			UCCallbackListener<String> listener) throws UCCallbackListenerNullException {
		check(listener);
		debugMode = debug;
		gameParams = params;
		initCount++;
		listener.callback(0, "init success");
	}

	public void login(Activity activity, UCCallbackListener<String> listener) throws UCCallbackListenerNullException {
		loginListener = check(listener);
	}

	public String getSid() {
		return sid;
	}

	public void createFloatButton(Activity activity, UCCallbackListener<String> listener) throws UCCallbackListenerNullException {
		check(listener);
	}

	public void showFloatButton(Activity activity, double x, double y, boolean visible) {
		floatButtonShown = visible;
	}

	public void destoryFloatButton(Activity activity) {
		floatButtonShown = false;
	}

	public void pay(Context context, PaymentInfo info, UCCallbackListener<OrderInfo> listener) throws UCCallbackListenerNullException {
		payListener = check(listener);
		payment = info;
		OrderInfo order = paidOrder;
		paidOrder = null;
		if (order != null) listener.callback(0, order);
		else listener.callback(-500, null);
	}

	public void logout() {
		if (logoutListener != null) logoutListener.callback(0, "logout success");
	}

	public void exitSDK(Activity activity, UCCallbackListener<String> listener) {
		exitListener = listener;
	}

	public void enterUserCenter(Context context, UCCallbackListener<String> listener) throws UCCallbackListenerNullException {
		userCenterListener = check(listener);
	}

	public void submitExtendData(String type, JSONObject data) {
		extendDataType = type;
		extendData = data;
	}
}
