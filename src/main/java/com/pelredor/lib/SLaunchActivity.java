package com.pelredor.lib;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * The launcher's entry, also opened by SService's notification: it starts the game and finishes.
 */
public class SLaunchActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		startActivity(new Intent(this, SNativeActivity.class));
		finish();
	}
}
