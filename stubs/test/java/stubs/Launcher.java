/*
 * Plays the phone launcher's part for README's start command: it starts the app from its launcher
 * entry under Robolectric, with the activity and the service that the app starts, and prints the
 * log of what ran. See README.
 */
package stubs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class Launcher {
	@Test
	public void launch() throws Exception {
		ShadowLog.stream = System.out;
		Application app = RuntimeEnvironment.getApplication();
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		while (intent != null) {
			System.out.println("launcher: starting " + intent.getComponent().getClassName());
			Activity activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
			intent = shadowOf(activity).getNextStartedActivity();
		}
		for (intent = shadowOf(app).getNextStartedService(); intent != null; intent = shadowOf(app).getNextStartedService()) {
			System.out.println("launcher: starting service " + intent.getComponent().getClassName());
			Robolectric.buildService(Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class), intent).create().startCommand(0, 1);
		}
		Thread.setDefaultUncaughtExceptionHandler(null);
	}
}
