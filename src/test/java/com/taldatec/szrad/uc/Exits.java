package com.taldatec.szrad.uc;

import java.security.Permission;

/**
 * Runs code that ends the process, stopping the System.exit, and gives the status that it asked
 * for, or null when it asked for none. It stays outside the packages that Robolectric instruments,
 * whose code the security manager's own checks would run again.
 */
public final class Exits {
	private static Integer status;

	public static Integer of(Runnable code) {
		status = null;
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission permission) {}

			@Override
			public void checkExit(int code) {
				status = code;
				throw new SecurityException("exit " + code);
			}
		});
		try {
			code.run();
		} catch (RuntimeException e) {
			if (status == null) throw e;
		} finally {
			System.setSecurityManager(null);
		}
		return status;
	}
}
