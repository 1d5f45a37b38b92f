/*
 * Drives the game activity under Robolectric through its dialogs and setup. These include the wait
 * and blank screens, the web page, and the text-entry dialog with its link to the engine's current
 * string. They also cover the screen size, start in landscape, and exit with a log line. Every
 * test starts from a fresh activity that has gone through setup. Utility checks on the crash log
 * and the ini reader use the paths that this activity set up.
 */
package com.pelredor.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.text.InputType;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import com.taldatec.szrad.uc.Exits;
import com.taldatec.szrad.uc.R;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SNativeActivityTest {
	private ActivityController<SNativeActivity> controller;
	private SNativeActivity activity;

	@Before
	public void start() {
		controller = Robolectric.buildActivity(SNativeActivity.class).setup();
		activity = controller.get();
	}

	/**
	 * Each setup wraps the default handler that was there before, so clearing it stops handlers
	 * from one test piling up under the next.
	 */
	@After
	public void restoreHandler() {
		Thread.setDefaultUncaughtExceptionHandler(null);
	}

	/**
	 * Reads the whole crash and debug log that SUtility appends to under the app's files
	 * directory.
	 */
	private String log() throws IOException {
		return new String(Files.readAllBytes(new File(activity.getFilesDir(), "log/sog.log").toPath()), "UTF-8");
	}

	@Test
	public void waitScreenShowsOnceAndCloses() {
		// The activity shows the wait dialog during setup, so it is up before any call.
		SWait wait = activity.vWait;
		assertTrue(wait.isShowing());
		// Asking again while it is up must keep the same dialog rather than stack a second one.
		activity.showWait(true);
		assertSame(wait, activity.vWait);
		activity.showWait(false);
		assertFalse(wait.isShowing());
		assertNull(activity.vWait);
	}

	@Test
	public void waitScreenClosedElsewhereIsReplaced() {
		SWait wait = activity.vWait;
		// Closed from outside the activity: showWait must notice the dialog is no longer showing
		// and make a new one instead of reusing it.
		wait.dismiss();
		activity.showWait(true);
		assertNotSame(wait, activity.vWait);
		assertTrue(activity.vWait.isShowing());
	}

	@Test
	public void blankScreenIsTheWaitDialogWithoutItsSpinner() {
		// The blank screen reuses the wait dialog and its field, with only the spinner hidden.
		activity.showBlank(true);
		SWait blank = activity.vWait;
		assertTrue(blank.isShowing());
		assertEquals(View.GONE, blank.findViewById(R.id.progressBar).getVisibility());
		activity.showBlank(false);
		assertFalse(blank.isShowing());
		assertNull(activity.vWait);
	}

	@Test
	public void webPageLoadsAndIsReusedWhileUp() {
		activity.showWeb("http://localhost/news", true);
		SWebCenter web = activity.vWeb;
		WebView view = web.findViewById(R.id.webView);
		assertTrue(web.isShowing());
		assertEquals("http://localhost/news", shadowOf(view).getLastLoadedUrl());

		// A second call while the page is up loads the new address into the same dialog and view.
		activity.showWeb("http://localhost/help", true);
		assertSame(web, activity.vWeb);
		assertEquals("http://localhost/help", shadowOf(view).getLastLoadedUrl());

		activity.showWeb(null, false);
		assertFalse(web.isShowing());
		assertNull(activity.vWeb);
	}

	@Test
	public void textEntryFollowsTypingAndClosesOnItsButton() {
		// Opens with text "abc", cursor at 1 and mask 0, so the field is plain text.
		activity.showVKeyboard(true, "abc", 1, 0);
		SVKeyboard keyboard = activity.vKeyboard;
		EditText edit = keyboard.findViewById(R.id.editText);
		assertEquals("abc", edit.getText().toString());
		assertEquals(1, edit.getSelectionStart());
		assertEquals(InputType.TYPE_CLASS_TEXT, edit.getInputType());

		// Typing "x" at position 1 turns "abc" into "axbc", and the text watcher copies that into
		// the string the activity reports back to the engine.
		edit.getText().insert(1, "x");
		assertEquals("axbc", activity.getCurVKeyboardTxt());

		keyboard.findViewById(R.id.button).performClick();
		assertFalse(keyboard.isShowing());
	}

	@Test
	public void maskedTextEntryHidesTextAndTheEngineClosesIt() {
		// A mask of 1 is non-zero, so the field takes the password variation.
		activity.showVKeyboard(true, "secret", 0, 1);
		SVKeyboard keyboard = activity.vKeyboard;
		EditText edit = keyboard.findViewById(R.id.editText);
		assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, edit.getInputType());

		// The engine closes the dialog with the same call and show set to false, and the activity
		// then drops its reference.
		activity.showVKeyboard(false, "secret", 0, 1);
		assertFalse(keyboard.isShowing());
		assertNull(activity.vKeyboard);
	}

	@Test
	public void screenSizeIsTheContentViewsOnceLaidOut() {
		// Running the main looper lets the content view be laid out first, since before layout its
		// width and height are zero.
		shadowOf(Looper.getMainLooper()).idle();
		activity.setupScreen();
		View content = activity.findViewById(android.R.id.content);
		assertTrue(activity.screenW > 0 && activity.screenH > 0);
		assertEquals(content.getWidth(), activity.screenW);
		assertEquals(content.getHeight(), activity.screenH);
	}

	@Test
	public void gameStartsInLandscapeAndEndsTheProcessWithALogLine() throws IOException {
		// Setup saves the data path into the "global" preferences and asks for SService, which
		// reads it from there.
		assertEquals(SUtility.getDataPath(), activity.getSharedPreferences("global", Context.MODE_PRIVATE).getString("DataPath", null));
		assertEquals(SService.class.getName(),
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
		assertTrue(activity.preRun());
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getWindow().getAttributes().screenOrientation);

		// Tearing the activity down must end the process with status 0 and leave "sog_debug:exit0"
		// in the log.
		assertEquals(Integer.valueOf(0), Exits.of(() -> controller.pause().stop().destroy()));
		assertTrue(log().contains("sog_debug:exit0"));
	}

	@Test
	public void uncaughtExceptionIsLogged() throws IOException {
		Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), new IllegalStateException("engine broke"));
		assertTrue(log().contains("java.lang.IllegalStateException: engine broke"));
	}

	@Test
	public void iniReaderGivesNullForAMissingKeySectionOrFile() throws IOException {
		File ini = new File(activity.getFilesDir(), "test.ini");
		// RoleLv sits under [Other], so looking it up in Param must give null; spaces round "="
		// are trimmed, so "RoleName = Ann" reads as Ann.
		Files.write(ini.toPath(), "[Param]\nRoleName = Ann\n[Other]\nRoleLv=3\n".getBytes("UTF-8"));
		SUtility.SIniReader reader = new SUtility.SIniReader(ini.getPath());
		assertEquals("Ann", reader.getValue("Param", "RoleName"));
		assertNull(reader.getValue("Param", "RoleLv"));
		assertNull(reader.getValue("None", "RoleName"));
		// A missing file reads as empty, so any lookup is null rather than an exception.
		assertNull(new SUtility.SIniReader(ini.getPath() + ".missing").getValue("Param", "RoleName"));
	}
}
