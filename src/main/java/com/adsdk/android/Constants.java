package com.adsdk.android;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

/**
 * The SDK's fixed strings (the platform's shortcut and permission names) and its logging and
 * connectivity helpers.
 */
public final class Constants {

	static final String TAG = "adsdk";

	public static final String ANDROID_INTENT_EXTRA_SHORTCUT_ICON = "android.intent.extra.shortcut.ICON";
	public static final String ANDROID_INTENT_EXTRA_SHORTCUT_INTENT = "android.intent.extra.shortcut.INTENT";
	public static final String ANDROID_INTENT_EXTRA_SHORTCUT_NAME = "android.intent.extra.shortcut.NAME";
	public static final String ANDROID_PERMISSION_VIBRATE = "android.permission.VIBRATE";
	public static final String COM_ANDROID_LAUNCHER_ACTION_INSTALL_SHORTCUT = "com.android.launcher.action.INSTALL_SHORTCUT";
	public static final String COM_ANDROID_LAUNCHER_ACTION_UNINSTALL_SHORTCUT = "com.android.launcher.action.UNINSTALL_SHORTCUT";
	public static final String COM_ANDROID_LAUNCHER_PERMISSION_INSTALL_SHORTCUT = "com.android.launcher.permission.INSTALL_SHORTCUT";
	public static final String COM_ANDROID_LAUNCHER_PERMISSION_UNINSTALL_SHORTCUT = "com.android.launcher.permission.UNINSTALL_SHORTCUT";
	/** The tag of the wake lock held while the Service works. */
	public static final String COM_MINIMOB_ANDROID_WAKEFUL_INTENT_SERVICE = "com.adsdk.android:WakefulIntentService";
	public static final String REQUIRED_MINIMOB_NOTIFY_XML_FILE_NOT_FOUND_IN_LAYOUT_FOLDER_PLEASE_ADD =
			"Required layout minimob_notify.xml not found in the layout folder, please add it.";

	private Constants() {
	}

	/** Logs a message with its exception. */
	public static void Log(String message, Throwable t) {
		Log.e(TAG, message, t);
	}

	/** Logs the text the server answered. */
	public static void LogNetworkServer(String text, Context context) {
		Log.d(TAG, "server: " + text);
	}

	/** Whether the active network is connected. */
	public static boolean checkInternetConnection(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/** The platform notification icon used when an ad brings none. */
	public static int selectIcon() {
		return android.R.drawable.stat_notify_more;
	}

	/** Logs an exception the SDK caught. */
	public static void sendException(Throwable t) {
		Log.w(TAG, "exception", t);
	}
}
