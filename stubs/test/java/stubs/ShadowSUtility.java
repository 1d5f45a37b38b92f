/*
 * Stand-in for the native engine's script runner behind SUtility's native method: it records and
 * logs each script that it is handed. See README.
 */
package stubs;

import android.util.Log;

import com.pelredor.lib.SUtility;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(SUtility.class)
public class ShadowSUtility {
	public static final List<String> scripts = new ArrayList<String>();

	@Implementation
	protected static void nativeExcScript(String script) {
		scripts.add(script);
		Log.i("engine", "script " + script);
	}
}
