package io.vov.vitamio;

import android.app.Activity;

/**
 * Stand-in for the Vitamio video library's native-library check (a renderer, not rebuilt here).
 * There are no native libraries to check.
 */
public class LibsChecker {
	public static boolean checkVitamioLibs(Activity activity) {
		return true;
	}
}
