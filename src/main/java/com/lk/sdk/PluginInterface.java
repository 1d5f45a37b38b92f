/*
 * Adapts the generic plugin calls of BasePluginInterface to the PlatformState singleton,
 * forwarding each to its matching method on the same thread. The single instance is created
 * eagerly. init must be forwarded before the others because PlatformState needs the activity it
 * stores.
 */
package com.lk.sdk;

import android.app.Activity;
import android.util.Log;

public class PluginInterface extends BasePluginInterface<PlatformState>{
	private static PluginInterface mInterface = new PluginInterface();
	
	public static PluginInterface getInstance(){
		return mInterface;
	}

	/**
	 * Only customInfo, amount, notifyURL and ext reach PlatformState; orderID, the product fields
	 * and rate are only dropped.
	 */
	@Override
	public void pay(String orderID, String amount, String customInfo,
			String productName, String productDesc, String productID,
			String rate, String notifyURL,String ext) {
	    Log.d("BasePluginInterface", "pay customInfo = "+customInfo);
	    Log.d("BasePluginInterface", "pay amount = "+amount);
	    Log.d("BasePluginInterface", "pay notifyURL = "+notifyURL);
	    Log.d("BasePluginInterface", "pay ext = "+ext);
		PlatformState.getInstance().pay(customInfo, amount,notifyURL,ext);
	}
	
	/**
	 * The Activity and json are ignored; login uses the activity stored by init.
	 */
	@Override
	public void login(Activity context,String json) {
		PlatformState.getInstance().login();
	}
	
	@Override
	public void logout(String useless) {
		PlatformState.getInstance().logout();
	}

	@Override
	public void deinit() {
		PlatformState.getInstance().deinit();
	}
	
	@Override
	public void userCenter(String useless){
		PlatformState.getInstance().userCenter();
	}

	@Override
	public void init(Activity context) {
		PlatformState.getInstance().init(context);
	}
	
	@Override
	public void enterGame(String serverID, String json) {
		PlatformState.getInstance().enterGame(serverID,json);
	}

	
}
