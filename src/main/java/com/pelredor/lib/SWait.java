package com.pelredor.lib;

import android.app.Dialog;
import android.view.View;

import com.taldatec.szrad.uc.R;

/**
 * The wait screen: a progress spinner over the game.
 */
public class SWait extends Dialog {
	public SWait(SNativeActivity activity) {
		super(activity, android.R.style.Theme_Translucent_NoTitleBar);
		setContentView(R.layout.wait);
	}

	/**
	 * Hides the spinner, for a blank screen.
	 */
	public void configureForBlank() {
		findViewById(R.id.progressBar).setVisibility(View.GONE);
	}
}
