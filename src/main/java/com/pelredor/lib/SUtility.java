package com.pelredor.lib;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.HashMap;

/**
 * Static helpers shared by the game activity, SSDK and the native engine.
 */
public class SUtility {
	private static SNativeActivity sActivity;
	private static String sDataPath = "";
	private static String sLibPath = "";
	private static String sLogPath = "";

	/**
	 * Keeps the activity, saves the paths under the app's files directory where SService reads
	 * them, and starts SService.
	 */
	public static void setup(SNativeActivity activity) {
		sActivity = activity;
		String files = activity.getFilesDir().getAbsolutePath();
		sDataPath = files + File.separator + "data";
		sLibPath = files + File.separator + "lib";
		sLogPath = files + File.separator + "log";

		SharedPreferences.Editor editor = activity.getSharedPreferences("global", Context.MODE_PRIVATE).edit();
		editor.putString("DataPath", sDataPath);
		editor.putString("LibPath", sLibPath);
		editor.putString("LogPath", sLogPath);
		editor.commit();

		activity.startService(new Intent(activity, SService.class));
	}

	public static String getDataPath() {
		return sDataPath;
	}

	public static String getLibPath() {
		return sLibPath;
	}

	public static void showWait(boolean show) {
		sActivity.showWait(show);
	}

	/**
	 * Adds a line to sog.log under the log path.
	 */
	public static void appendLog(String line) {
		File dir = new File(sLogPath);
		dir.mkdirs();
		try (Writer writer = new OutputStreamWriter(new FileOutputStream(new File(dir, "sog.log"), true), "UTF-8")) {
			writer.write(line + "\n");
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Writes an uncaught exception to the log before the handler that was there before runs.
	 */
	public static void setupUnhandledException() {
		final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
			public void uncaughtException(Thread thread, Throwable ex) {
				appendLog(Log.getStackTraceString(ex));
				if (previous != null) previous.uncaughtException(thread, ex);
			}
		});
	}

	/**
	 * Hands a script to the engine on the activity's UI thread.
	 */
	public static void excFromUIThread(final String script) {
		sActivity.runOnUiThread(new Runnable() {
			public void run() {
				nativeExcScript(script);
			}
		});
	}

	private static native void nativeExcScript(String script);

	/**
	 * Reads an ini file of [section] lines and key=value lines. A missing file reads as empty.
	 */
	public static class SIniReader {
		private final HashMap<String, HashMap<String, String>> sections = new HashMap<String, HashMap<String, String>>();

		public SIniReader(String path) {
			try (BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(path), "UTF-8"))) {
				HashMap<String, String> section = null;
				String line;
				while ((line = reader.readLine()) != null) {
					line = line.trim();
					int eq = line.indexOf('=');
					if (line.startsWith("[") && line.endsWith("]")) {
						section = new HashMap<String, String>();
						sections.put(line.substring(1, line.length() - 1).trim(), section);
					} else if (section != null && eq > 0) {
						section.put(line.substring(0, eq).trim(), line.substring(eq + 1).trim());
					}
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		/**
		 * Null where the section or the key is missing.
		 */
		public String getValue(String section, String key) {
			HashMap<String, String> values = sections.get(section);
			return values == null ? null : values.get(key);
		}
	}
}
