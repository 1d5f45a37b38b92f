package com.pelredor.lib;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Registered by SService for the minute tick; each tick starts SService again, so that the
 * sticky service keeps running.
 */
public class SReciever extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		context.startService(new Intent(context, SService.class));
	}
}
