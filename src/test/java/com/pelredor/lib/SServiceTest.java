/*
 * Tests SService, the sticky background service, under Robolectric. It is started the way the game
 * starts it, after SUtility.setup has saved the paths to the "global" preferences. The tests check
 * engine reload, the minute-tick restart through SReciever, notifications that open
 * SLaunchActivity, and the breathe and schedule timer. They also check that a crash ends the
 * process and restarts the service. Engine calls are recorded as strings in ShadowSService.calls,
 * which each test clears first.
 */
package com.pelredor.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;

import com.taldatec.szrad.uc.Exits;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowProcess;

import stubs.ShadowSService;

@RunWith(RobolectricTestRunner.class)
public class SServiceTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private SNativeActivity activity;

	@Before
	public void clearEngine() {
		// The recorded engine calls are static and would otherwise hold calls from earlier tests.
		ShadowSService.calls.clear();
	}

	@After
	public void restoreHandler() {
		// The service and the game each wrap the previous default handler, so it is cleared to
		// keep tests from chaining handlers.
		Thread.setDefaultUncaughtExceptionHandler(null);
	}

	/** Starts the game, which saves the paths, then the service that it asks for. */
	private ServiceController<SService> startFromTheGame() {
		activity = Robolectric.buildActivity(SNativeActivity.class).setup().get();
		// The intent the game asked for is used, so the service starts exactly as it does from the
		// game.
		Intent start = shadowOf(app).getNextStartedService();
		return Robolectric.buildService(SService.class, start).create();
	}

	private Intent nextStartedService() {
		// Idling the main looper first lets a sent broadcast reach its receiver before the started
		// services are read.
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(app).getNextStartedService();
	}

	@Test
	public void startReloadsTheEngineAndListensForTheMinuteTick() {
		ServiceController<SService> service = startFromTheGame();
		// Creating the service reloads the engine once, passing the data path that the game saved.
		assertEquals(Arrays.asList("reload " + SUtility.getDataPath()), ShadowSService.calls);
		assertTrue(shadowOf(app).hasReceiverForIntent(new Intent(Intent.ACTION_TIME_TICK)));
		// The service asks to be started again after the system kills it.
		assertEquals(Service.START_STICKY, service.get().onStartCommand(null, 0, 1));
	}

	@Test
	public void startWithoutDataPathStaysIdle() {
		// Started with no saved paths, the service must do nothing. It does not reload, does not
		// listen for the tick and does not install a crash handler.
		Robolectric.buildService(SService.class).create();
		assertTrue(ShadowSService.calls.isEmpty());
		assertFalse(shadowOf(app).hasReceiverForIntent(new Intent(Intent.ACTION_TIME_TICK)));
		assertNull(Thread.getDefaultUncaughtExceptionHandler());
	}

	@Test
	public void minuteTickStartsTheServiceAgain() {
		startFromTheGame();
		app.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
		assertEquals(new ComponentName(app, SService.class), nextStartedService().getComponent());
	}

	@Test
	public void notificationOpensTheLauncherAndIsCleared() {
		startFromTheGame();
		// The notification goes out under id 6666, and tapping it opens the launcher, which then
		// starts the game.
		SService.notification("Energy", "Your energy is full", 0);
		Notification notification = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(6666);
		assertEquals("Energy", notification.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("Your energy is full", notification.extras.getString(Notification.EXTRA_TEXT));
		assertEquals(new ComponentName(app, SLaunchActivity.class), shadowOf(notification.contentIntent).getSavedIntent().getComponent());

		SService.clearAllNotify();
		assertNull(shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(6666));
	}

	@Test
	public void noNotificationWhileTheGameIsInFront() {
		startFromTheGame();
		ActivityManager.RunningTaskInfo game = new ActivityManager.RunningTaskInfo();
		game.topActivity = new ComponentName(app, SNativeActivity.class);
		game.numRunning = 1;
		// The game's activity is made the top of the only running task, so the service must see
		// the game in front and skip the notification.
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(game));
		SService.notification("Energy", "Your energy is full", 0);
		assertNull(shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(6666));
	}

	@Test
	public void timerBreathesAndSchedulesEveryFifthBreathe() throws InterruptedException {
		startFromTheGame();
		// The counter starts at 0 so the first tick schedules; then every fifth breathe is
		// followed by a schedule, giving schedule, five breathes, schedule, breathe.
		SService.g_ScheduleCounter = 0;
		ShadowSService.calls.clear();
		SService.timeStartup(1);
		try {
			// The timer runs on its own thread, so this polls every 100 ms, for at most 10 s,
			// until six breathes are recorded. It copies the list before reading it while the
			// thread may still be adding to it.
			for (int i = 0; i < 100 && Collections.frequency(new ArrayList<String>(ShadowSService.calls), "breathe") < 6; i++) Thread.sleep(100);
		} finally {
			// The timer is cancelled even when the wait fails, so it cannot keep adding calls
			// after the test.
			SService.g_Service.m_BreatheTimer.cancel();
		}
		assertEquals(Arrays.asList("schedule", "breathe", "breathe", "breathe", "breathe", "breathe", "schedule", "breathe"),
				new ArrayList<String>(ShadowSService.calls).subList(0, 8));
	}

	@Test
	public void pathsAreThoseThatTheGameSaved() {
		startFromTheGame();
		assertEquals(SUtility.getDataPath(), SService.getDataPath());
		assertEquals(SUtility.getLibPath(), SService.getLibPath());
		// The log path is the log directory under the app's files directory, the same one SUtility
		// writes sog.log to.
		assertEquals(new File(activity.getFilesDir(), "log").getPath(), SService.getLogPath());
	}

	@Test
	public void crashStartsTheServiceAgainAndEndsTheProcess() {
		startFromTheGame();
		final Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
		// The service's crash handler must end the process with status 10, kill this process and
		// start the service again.
		assertEquals(Integer.valueOf(10), Exits.of(() -> handler.uncaughtException(Thread.currentThread(), new RuntimeException("crash"))));
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
		assertEquals(new ComponentName(app, SService.class), nextStartedService().getComponent());
	}
}
