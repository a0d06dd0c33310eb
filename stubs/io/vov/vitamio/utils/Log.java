package io.vov.vitamio.utils;

import android.text.TextUtils;

/**
 * Stand-in for the Vitamio video library's log helper (a renderer, not rebuilt here): the first
 * argument is the tag, the rest are joined into the message for android.util.Log.
 */
public class Log {
	public static void d(String tag, Object... args) {
		android.util.Log.d(tag, TextUtils.join(" ", args));
	}

	public static void e(String tag, Object... args) {
		android.util.Log.e(tag, TextUtils.join(" ", args));
	}
}
