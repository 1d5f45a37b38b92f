package com.taldatec.voice;

import android.app.Activity;

/**
 * The game's voice module; it holds the game activity between init and deinit.
 */
public class VoiceManager {
	private static Activity sActivity;

	public static void init(Activity activity) {
		sActivity = activity;
	}

	public static void deinit() {
		sActivity = null;
	}
}
