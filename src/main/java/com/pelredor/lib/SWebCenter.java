/*
 * A full-screen dialog holding one WebView: the constructor finds the view in its layout once, and
 * each navigate call loads another address into that same view.
 */
package com.pelredor.lib;

import android.app.Dialog;
import android.webkit.WebView;

import com.taldatec.szrad.uc.R;

/**
 * A full-screen web page over the game.
 */
public class SWebCenter extends Dialog {
	private final WebView webView;

	public SWebCenter(SNativeActivity activity) {
		super(activity, android.R.style.Theme_NoTitleBar_Fullscreen);
		setContentView(R.layout.center);
		webView = findViewById(R.id.webView);
	}

	public void navigate(String url) {
		webView.loadUrl(url);
	}
}
