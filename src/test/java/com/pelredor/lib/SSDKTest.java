/*
 * Exercises each SSDK entry point under Robolectric as the engine calls it, then plays the game
 * SDK's answers back through the listeners SSDK registered on UCGameSDK.defaultSDK(). Answers to
 * the game reach it in two ways, and tests read both. Some are log lines under a tag, as
 * "state:desc". Others are engine scripts collected in ShadowSUtility.scripts. Most tests first
 * call init and let the two-second delay pass, because login, pay and the rest expect an
 * initialised SDK. Role data for pay and enterGame comes from users/feedback.ini under the data
 * path.
 */
package com.pelredor.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import cn.uc.gamesdk.UCGameSDK;
import cn.uc.gamesdk.UCOrientation;
import cn.uc.gamesdk.info.OrderInfo;
import cn.uc.gamesdk.info.PaymentInfo;

import com.lk.sdk.PlatformState;
import com.lk.sdk.PluginInterface;
import com.taldatec.szrad.uc.Exits;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.CRC32;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import stubs.ShadowSUtility;

/** Each entry point is called on SSDK as the engine calls it, and answered as the game SDK's screens would. */
@RunWith(RobolectricTestRunner.class)
public class SSDKTest {
	/**
	 * The role id the SDK must receive is the CRC32 of the role name as a decimal string, here for
	 * the name Ann.
	 */
	private static final String ANN_ID = String.valueOf(crc32("Ann"));
	private final UCGameSDK sdk = UCGameSDK.defaultSDK();
	private SNativeActivity activity;

	@Before
	public void startGame() throws Exception {
		// A new run of the app: the channel plug-in starts without a login behind it
		Field instance = PlatformState.class.getDeclaredField("instance");
		// The singleton is cleared by reflection so that one test's login state cannot change how
		// the next test's callbacks are reported.
		instance.setAccessible(true);
		instance.set(null, null);
		// Scripts are kept in a static list that would otherwise carry over between tests.
		ShadowSUtility.scripts.clear();
		activity = Robolectric.buildActivity(SNativeActivity.class).setup().get();
	}

	@After
	public void restoreHandler() {
		Thread.setDefaultUncaughtExceptionHandler(null);
	}

	private void init() {
		SSDK.init(activity, "100001");
		// SSDK.init posts the SDK start two seconds later, so the looper is run that far.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
	}

	private static long crc32(String text) {
		CRC32 crc = new CRC32();
		crc.update(text.getBytes());
		return crc.getValue();
	}

	/**
	 * Collects the messages logged under a tag, in order; answers to the game show up there as
	 * state, colon, description.
	 */
	private static List<String> answers(String tag) {
		List<String> answers = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) answers.add(item.msg);
		return answers;
	}

	private void writeFeedback(String ini) throws IOException {
		File file = new File(SUtility.getDataPath(), "users/feedback.ini");
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), ini.getBytes("UTF-8"));
	}

	@Test
	public void initStartsTheSdkTwoSecondsLaterWithTheChannelSettings() {
		int inits = sdk.initCount;
		SSDK.init(activity, "100001");
		// At 1999 ms the start has not run yet; one more millisecond reaches the two-second delay
		// and it runs once.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1999));
		assertEquals(inits, sdk.initCount);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
		assertEquals(inits + 1, sdk.initCount);
		// The channel ids reach the SDK as integers: cp 10001, game 100001, server 1001.
		assertEquals(10001, sdk.gameParams.getCpId());
		assertEquals(100001, sdk.gameParams.getGameId());
		assertEquals(1001, sdk.gameParams.getServerId());
		assertEquals(UCOrientation.LANDSCAPE, sdk.orientation);
		assertTrue(sdk.debugMode);
		assertEquals(Arrays.asList("0:init"), answers("UCSog"));
	}

	@Test
	public void idsThatAreNotIntegersLeaveTheSdkUninitialised() {
		// With cpid no longer an integer, init must give up before starting the SDK and report
		// nothing, not even a failure.
		shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName()).applicationInfo.metaData.putString("cpid", "cp-1");
		int inits = sdk.initCount;
		init();
		assertEquals(inits, sdk.initCount);
		assertTrue(answers("UCSog").isEmpty());
	}

	@Test
	public void loginHandsTheSessionToTheEngineAndShowsTheFloatButton() {
		init();
		sdk.sid = "sid42";
		sdk.floatButtonShown = false;
		SSDK.login(activity, "");
		// A success code on login makes SSDK hand the sid to the engine as a script and show the
		// float button.
		sdk.loginListener.callback(0, "");
		assertEquals(Arrays.asList("OnSdkEvent.Notify('=sid42')"), ShadowSUtility.scripts);
		assertTrue(sdk.floatButtonShown);
	}

	@Test
	public void loginFailureAndCancelAreToldApartAndNoCancelFollowsASuccessUntilLogout() {
		init();
		sdk.sid = "sid42";
		SSDK.login(activity, "");
		// Cancel code -600 and failure code -10 must give different states. After the success, a
		// further -600 must be ignored. Once logout has run and login starts again, -600 reports a
		// cancel again. That gives four answers from six callbacks.
		sdk.loginListener.callback(-600, "");
		sdk.loginListener.callback(-10, "");
		sdk.loginListener.callback(0, "");
		sdk.loginListener.callback(-600, "");
		sdk.logoutListener.callback(0, "");
		SSDK.login(activity, "");
		sdk.loginListener.callback(-600, "");
		// The success answer carries an empty uid and the sid as the token.
		assertEquals(Arrays.asList(PlatformState.STATE_CANCEL + ":login cancel", PlatformState.STATE_FAILED + ":login failed",
				"0:{\"uid\":\"\",\"token\":\"sid42\"}", PlatformState.STATE_CANCEL + ":login cancel"), answers("360Sog"));
	}

	@Test
	public void payCarriesTheRoleAndReportsEachAnswer() throws IOException {
		init();
		// The ext given to pay is empty, so the role comes from this file; the amount "6.00" must
		// reach the SDK as 6.
		writeFeedback("[Param]\nRoleName=Ann\nRoleLv=5\nZoneName=East\n");
		sdk.paidOrder = new OrderInfo("order-1", 6f, 1, "card");
		SSDK.pay("order-1", "6.00", "custom-1", "Gems", "60 gems", "gems60", "10", "http://localhost/notify", "");
		PaymentInfo payment = sdk.payment;
		assertEquals("custom-1", payment.getCustomInfo());
		assertEquals("http://localhost/notify", payment.getNotifyUrl());
		assertEquals(6f, payment.getAmount(), 0f);
		assertEquals(ANN_ID, payment.getRoleId());
		assertEquals("Ann", payment.getRoleName());
		assertEquals("5", payment.getGrade());

		SSDK.pay("order-2", "6.00", "custom-2", "Gems", "60 gems", "gems60", "10", "http://localhost/notify", "");
		// The assertion below fixes the order of the logged answers: codes -10, -1 and 0 are
		// reported in turn as success, cancel and failed.
		sdk.payListener.callback(-10, null);
		sdk.payListener.callback(-1, null);
		sdk.payListener.callback(0, null);
		assertEquals(Arrays.asList("0:SUCCESS", PlatformState.STATE_CANCEL + ":CANCEL", PlatformState.STATE_FAILED + ":FAILED"), answers("PayCallback"));
	}

	@Test
	public void payWithoutARoleNameIsSkipped() throws IOException {
		init();
		// No RoleName in the file means pay must not reach the SDK at all, so the payment set to
		// null stays null.
		writeFeedback("[Param]\nRoleLv=5\n");
		sdk.payment = null;
		SSDK.pay("order-1", "6.00", "custom-1", "Gems", "60 gems", "gems60", "10", "http://localhost/notify", "");
		assertNull(sdk.payment);
	}

	@Test
	public void payExtThatIsNotJsonSendsAnEmptyRole() {
		init();
		// Calling the plug-in directly with an ext that is not JSON must still pay, with the role
		// name and id left empty rather than failing.
		PluginInterface.getInstance().pay("order-1", "1.00", "custom-1", "Gems", "10 gems", "gems10", "10", "http://localhost/notify", "not json");
		assertEquals("", sdk.payment.getRoleName());
		assertEquals("", sdk.payment.getRoleId());
	}

	@Test
	public void logoutRemovesTheFloatButtonAndEndsTheProcess() {
		init();
		sdk.floatButtonShown = true;
		// Logout ends the process with status 0, hides the float button first and answers the
		// game's logout callback.
		assertEquals(Integer.valueOf(0), Exits.of(() -> SSDK.logout("")));
		assertFalse(sdk.floatButtonShown);
		assertEquals(Arrays.asList("0:logout"), answers("Logout"));
	}

	@Test
	public void logoutFromTheSdksOwnScreensMakesTheEngineLeave() {
		init();
		// A logout that starts in the SDK's own screens has no logout call behind it, so it
		// reaches the engine as a Leave script and not as a Logout answer.
		sdk.logoutListener.callback(0, "");
		assertEquals(Arrays.asList("OnSdkEvent.Leave()"), ShadowSUtility.scripts);
		assertTrue(answers("Logout").isEmpty());
	}

	@Test
	public void userCenterLogsInAgainOrInitsAgain() {
		init();
		int inits = sdk.initCount;
		sdk.loginListener = null;
		SSDK.userCenter("");
		// Code -11 from the user centre starts a new login, which registers a login listener
		// again; code -10 runs init again.
		sdk.userCenterListener.callback(-11, "");
		assertNotNull(sdk.loginListener);
		sdk.userCenterListener.callback(-10, "");
		assertEquals(inits + 1, sdk.initCount);
	}

	@Test
	public void enterGameSubmitsTheRoleAndOtherCommandsNothing() throws Exception {
		init();
		writeFeedback("[Param]\nRoleName=Ann\nRoleLv=5\nZoneName=East\n");
		sdk.extendDataType = null;
		// Only the "entergame" command submits anything; "levelup" must leave the extend data type
		// unset.
		SSDK.feedback("levelup");
		assertNull(sdk.extendDataType);

		SSDK.feedback("entergame");
		JSONObject role = sdk.extendData;
		assertEquals("loginGameRole", sdk.extendDataType);
		assertEquals(ANN_ID, role.getString("roleId"));
		assertEquals("Ann", role.getString("roleName"));
		assertEquals("5", role.getString("roleLevel"));
		// The file gives only a zone name, and the zone id sent is 1.
		assertEquals(1, role.getInt("zoneId"));
		assertEquals("East", role.getString("zoneName"));
	}

	@Test
	public void deinitExitsTheGameOnlyOnTheExitAnswer() {
		init();
		sdk.floatButtonShown = true;
		// Deinit returns 1 and waits for the SDK's answer: -701 changes nothing, and only -702
		// hides the float button and tells the engine the user exits.
		assertEquals(1, SSDK.deinit());
		sdk.exitListener.callback(-701, "");
		assertTrue(sdk.floatButtonShown);
		assertTrue(ShadowSUtility.scripts.isEmpty());

		sdk.exitListener.callback(-702, "");
		assertFalse(sdk.floatButtonShown);
		assertEquals(Arrays.asList("OnSdkEvent.UserExit()"), ShadowSUtility.scripts);
	}
}
