/*
 * Hosts the native game in a landscape NativeActivity. onCreate sets up the shared utility layer,
 * shows a wait dialog and loads the native libraries, and only then calls NativeActivity's own
 * onCreate. Each lifecycle callback is forwarded to the static SSDK wrapper, and onDestroy also
 * shuts down voice and ends the process. The show methods keep one dialog each in vKeyboard, vWeb
 * and vWait. Each creates a new dialog when its field is null or the dialog is no longer showing,
 * and clears the field on dismiss. showBlank and showWait share vWait.
 */
package com.pelredor.lib;

import android.app.NativeActivity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.taldatec.szrad.uc.R;
import com.taldatec.voice.VoiceManager;

import java.io.File;
import java.util.Iterator;
import java.util.LinkedList;

public class SNativeActivity extends NativeActivity {

	/**
	 * Filled only by setupScreen from the content view size, so both stay 0 until it is called
	 * after layout.
	 */
	public int screenW;
	public int screenH;		
	public SWebCenter vWeb;
	public SWait vWait;
	protected SVKeyboard vKeyboard;
	protected boolean nativecallbacking = false;
	protected int userScreenMode = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Exceptions and Errors are printed and swallowed so that a failed setup still lets
		// orientation, SSDK and the crash handler be set up below.
		try {
			SUtility.setup(this);

			setContentView(R.layout.main);

			SUtility.showWait(true);
			preRun();
		} catch (Exception e) { e.printStackTrace(); } 
		catch (Error e) { e.printStackTrace(); }
		
		try {
			Window win = getWindow();
			WindowManager.LayoutParams lp = win.getAttributes();
			// Landscape is forced through the window attributes rather than the manifest entry.
			lp.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
			win.setAttributes(lp);
		} catch (Exception e){ e.printStackTrace(); } 
		catch (Error e){ e.printStackTrace(); }
		
		SSDK.onCreate();
		
		SUtility.setupUnhandledException();
		
		// Called last, after native libraries, SSDK and the unhandled-exception handler are in
		// place.
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onDestroy() {
		Log.d("sog_debug","OnDestroy called");
		// System.exit below ends the whole process, so the activity is not kept cached. A
		// VoiceManager failure is ignored so SSDK.onDestroy still runs.
		super.onDestroy();

		try {
			VoiceManager.deinit();
		} catch (Exception e){}
		catch (Error e){}
		
		SSDK.onDestroy();
		
		SUtility.appendLog("sog_debug:exit0");
		Log.d("sog_debug","sog_debug:exit0");
		System.exit(0); 
	}

	@Override
	protected void onPause() {
		super.onPause();
		
		SSDK.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
		
		SSDK.onStop();
	}

	@Override
	protected void onStart() {
		super.onStart();
		
		SSDK.onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		SSDK.onResume();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		try {
			SSDK.onConfigChged(newConfig);
		} catch (Exception e){ e.printStackTrace(); SUtility.appendLog(e.toString()); }
		catch (Error e){ e.printStackTrace(); SUtility.appendLog(e.toString()); }
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// SSDK sees the result before the superclass does; onNewIntent keeps the same order.
		SSDK.onActivityResult(requestCode, resultCode, data);
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	protected void onNewIntent(Intent intent)
	{
		SSDK.onNewIntent(intent);
		super.onNewIntent(intent);
	}

	/**
	 * View sizes read here are 0 if the content view has not been laid out yet.
	 */
	public void setupScreen() {	
		Window win = getWindow();
		if (win != null) {
			View v = win.findViewById(android.R.id.content);
			screenW = v.getWidth();
			screenH = v.getHeight();
		}
	}

	/**
	 * Loads the modules in the listed order, so gnustl_shared comes before everything after it. An
	 * Exception returns false. An Error such as a failed link is logged and still returns true.
	 * Either way, loading stops at the failing module and VoiceManager.init is skipped.
	 */
	public boolean preRun() {	
		try {
			LinkedList<String> lModuleList = new LinkedList<String>();
			lModuleList.add("gnustl_shared");
			lModuleList.add("openal");
			lModuleList.add("compress");
			lModuleList.add("script");
			lModuleList.add("iconv");
			lModuleList.add("ogg");
			lModuleList.add("vorbis");
			lModuleList.add("vorbisfile");
			lModuleList.add("curl");
			lModuleList.add("autoupdater");
			lModuleList.add("speex");
			lModuleList.add("mqsog");
			
			// Prefer a copy in the lib path, fall back to the bundled library
			Iterator<String> it = lModuleList.iterator();
			while (it.hasNext()) {
				String lCurModule = it.next();
				// For example, lib path "/d/lib" and module "curl" give "/d/lib/libcurl.so",
				// loaded by full path when present.
				String lTryModule = SUtility.getLibPath() + File.separator + "lib" + lCurModule + ".so";
				File file = new File(lTryModule);
				if (!file.exists()) System.loadLibrary(lCurModule);
				else System.load(lTryModule);
			}
			VoiceManager.init(this);
		} 	
		catch (Exception e) 	{ e.printStackTrace(); 					SUtility.appendLog(e.toString()); return false; }
		catch (Error e) 		{ e.printStackTrace(); 					SUtility.appendLog(e.toString()); }
		return true;
	}

	/**
	 * Text, cursor and mask are stored in SVKeyboard's static fields before the dialog is touched,
	 * and are updated even when hiding.
	 */
	public void showVKeyboard(boolean show, String curText, int cursor, int mask) {
		try {
			SVKeyboard.curVKString = curText;
			SVKeyboard.curVKCursor = cursor;
			SVKeyboard.curVKMask = mask;
			if (show == false) {
				if (vKeyboard != null) { vKeyboard.dismiss(); vKeyboard = null; }
			} else {			
				// A dialog that is still showing is reused. Otherwise a new SVKeyboard replaces
				// the old reference.
				if (vKeyboard == null || !vKeyboard.isShowing()) vKeyboard = new SVKeyboard(this);
				vKeyboard.show();
			}
		} catch (Exception e) { e.printStackTrace(); SUtility.appendLog(e.toString()); } 
		catch (Error e) { e.printStackTrace(); SUtility.appendLog(e.toString()); }
	}

	public void showWeb(String url, boolean show) {
		if (show == false) {
			try {
				if (vWeb != null) { vWeb.dismiss(); vWeb = null; }
			} catch (Exception e) { e.printStackTrace(); SUtility.appendLog(e.toString()); } 
			catch (Error e) { e.printStackTrace(); SUtility.appendLog(e.toString()); }
		} else {
			try {
				// The same reuse rule as the keyboard applies here. navigate runs after show, on
				// whichever instance is current.
				if (vWeb == null || !vWeb.isShowing())  vWeb = new SWebCenter(this);
				vWeb.show();
				vWeb.navigate(url);
			} catch (Exception e) { e.printStackTrace(); SUtility.appendLog(e.toString()); } 
			catch (Error e) { e.printStackTrace(); SUtility.appendLog(e.toString()); }
		}
	}

	/**
	 * Shares vWait with showWait, so hiding through either method removes the other's dialog too.
	 */
	public void showBlank(boolean show) {
		if (show) {
			try {
				if (vWait == null || !vWait.isShowing()) vWait = new SWait(this);
				vWait.show();
				vWait.configureForBlank();
			} catch (Exception e) { e.printStackTrace(); 							SUtility.appendLog(e.toString()); } 
			catch (Error e) { e.printStackTrace(); 									SUtility.appendLog(e.toString()); }
		} else {
			try {
				if (vWait != null) { vWait.dismiss(); vWait = null; }
			} catch (Exception e) { e.printStackTrace(); 							SUtility.appendLog(e.toString()); } 
			catch (Error e) { e.printStackTrace(); 									SUtility.appendLog(e.toString()); }
		}
	}

	public void showWait(boolean show) {
		if (show) {
			try {
				if (vWait == null || !vWait.isShowing()) vWait = new SWait(this);
				vWait.show();
			} catch (Exception e) { e.printStackTrace(); 							SUtility.appendLog(e.toString()); } 
			catch (Error e) { e.printStackTrace(); 									SUtility.appendLog(e.toString()); }
		} else {
			try {
				if (vWait != null) { vWait.dismiss(); vWait = null; }
			} catch (Exception e) { e.printStackTrace(); 							SUtility.appendLog(e.toString()); } 
			catch (Error e) { e.printStackTrace(); 									SUtility.appendLog(e.toString()); }
		}
	}

	/**
	 * Returns the static text, last written by showVKeyboard or by SVKeyboard itself.
	 */
	public String getCurVKeyboardTxt() {
		return SVKeyboard.curVKString;
	}
}
