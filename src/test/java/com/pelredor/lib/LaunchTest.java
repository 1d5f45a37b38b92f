/*
 * Checks the start path: the launcher activity only opens the game activity and finishes, and the
 * game then comes up on its own layout with the wait dialog already up.
 */
package com.pelredor.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.taldatec.szrad.uc.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
	/**
	 * Starting the game installs a default handler that wraps the one before it, so clearing it
	 * keeps each test from chaining onto the last test's handler.
	 */
	@After
	public void restoreHandler() {
		Thread.setDefaultUncaughtExceptionHandler(null);
	}

	@Test
	public void launcherStartsTheGameOnItsLayoutBehindTheWaitScreen() {
		SLaunchActivity launcher = Robolectric.buildActivity(SLaunchActivity.class).setup().get();
		Intent game = shadowOf(launcher).getNextStartedActivity();
		assertTrue(launcher.isFinishing());
		assertEquals(SNativeActivity.class.getName(), game.getComponent().getClassName());

		// The game is built from the very intent the launcher sent, so it starts just as it would
		// from the launcher.
		SNativeActivity activity = Robolectric.buildActivity(SNativeActivity.class, game).setup().get();
		assertNotNull(activity.findViewById(R.id.mainframe));
		assertTrue(activity.vWait.isShowing());
	}
}
