/*
 * Stand-in for the native engine's push module behind SService's native methods: it records and
 * logs each call. See README.
 */
package stubs;

import android.util.Log;

import com.pelredor.lib.SService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowService;

@Implements(SService.class)
public class ShadowSService extends ShadowService {
	public static final List<String> calls = Collections.synchronizedList(new ArrayList<String>());

	@Implementation
	protected static void reload(String dataPath) {
		record("reload " + dataPath);
	}

	@Implementation
	protected static void breathe() {
		record("breathe");
	}

	@Implementation
	protected static void schedule() {
		record("schedule");
	}

	private static void record(String call) {
		calls.add(call);
		Log.i("engine", call);
	}
}
