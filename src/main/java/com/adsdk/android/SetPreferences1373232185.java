package com.adsdk.android;

import android.app.WallpaperInfo;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.service.wallpaper.WallpaperService;
import android.text.format.DateUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * The SDK's settings, kept in one SharedPreferences file, and the pairs every request sends.
 */
public final class SetPreferences1373232185 {

	static final String PREFS = "com.adsdk.android.prefs";
	/** The manifest meta-data that names the SDK's first server address. */
	static final String HOST_META_DATA = "com.adsdk.android.host";
	/** The reset time used until the server sends one. */
	static final long DEFAULT_RESET_TIME = 6 * DateUtils.HOUR_IN_MILLIS;
	static final String SDK_VERSION = "1373232185";

	private SetPreferences1373232185() {
	}

	static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	public static List<NameValuePair> setValues(Context context) {
		return setValues(context, false);
	}

	/**
	 * The pairs every request sends (app, platform and SDK, no personal identifier); active says
	 * whether the app is in use now. The SDK version is always the last pair: callers insert theirs
	 * before it.
	 */
	public static List<NameValuePair> setValues(Context context, boolean active) {
		List<NameValuePair> values = new ArrayList<NameValuePair>();
		values.add(new BasicNameValuePair("packagename", context.getPackageName()));
		String version = "";
		try {
			version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (Exception e) {
			Constants.sendException(e);
		}
		values.add(new BasicNameValuePair("appversion", version));
		values.add(new BasicNameValuePair("osversion", Build.VERSION.RELEASE));
		values.add(new BasicNameValuePair("model", Build.MODEL));
		values.add(new BasicNameValuePair("language", Locale.getDefault().getLanguage()));
		values.add(new BasicNameValuePair("active", active ? "1" : "0"));
		String nsc = prefs(context).getString("nsc", null);
		if (nsc != null) {
			values.add(new BasicNameValuePair("nsc", nsc));
		}
		values.add(new BasicNameValuePair("sdkversion", SDK_VERSION));
		return values;
	}

	/** Keeps the server address that replaces the manifest's. */
	public static void setHost(String host, Context context) {
		prefs(context).edit().putString("host", host).commit();
	}

	/** The kept server address, else the manifest's meta-data. */
	public static String getHost(Context context) {
		String host = prefs(context).getString("host", null);
		if (host != null) {
			return host;
		}
		try {
			Bundle metaData = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA).metaData;
			return metaData == null ? null : metaData.getString(HOST_META_DATA);
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	/** Keeps the time in milliseconds between two message checks. */
	public static void setResetTime(Context context, long resetTime) {
		prefs(context).edit().putLong("resettime", resetTime).commit();
	}

	/** The time in milliseconds between two message checks. */
	public static Long resetTime(Context context) {
		return prefs(context).getLong("resettime", DEFAULT_RESET_TIME);
	}

	public static void setNsc(String nsc, Context context) {
		prefs(context).edit().putString("nsc", nsc).commit();
	}

	public static void setShowOptInDialog(Context context, boolean show) {
		prefs(context).edit().putBoolean("showoptindialog", show).commit();
	}

	/** Whether an opt-in dialog is pending. */
	public static boolean getShowOptInDialog(Context context) {
		return prefs(context).getBoolean("showoptindialog", false);
	}

	public static void setOptInDialogText(Context context, String text) {
		prefs(context).edit().putString("optindialogtext", text).commit();
	}

	/** The text of the opt-in dialog, or null. */
	public static String getOptInDialogText(Context context) {
		return prefs(context).getString("optindialogtext", null);
	}

	static void setOptin(Context context, boolean optin) {
		prefs(context).edit().putBoolean("optin", optin).commit();
	}

	/** False once the user has opted out. */
	static boolean isOptin(Context context) {
		return prefs(context).getBoolean("optin", true);
	}

	static void setTimeOfReboot(Context context, long time) {
		prefs(context).edit().putLong("timeofreboot", time).commit();
	}

	/** The time of the last reboot in milliseconds, "0" when none is known. */
	public static String getTimeOfReboot(Context context) {
		return String.valueOf(prefs(context).getLong("timeofreboot", 0));
	}

	/** Keeps the time of the user's last ad click. */
	public static void setTimeOfClick(Context context, long time) {
		prefs(context).edit().putLong("timeofclick", time).commit();
	}

	/** The time of the last ad click in milliseconds, "0" when none is known. */
	public static String getTimeOfClick(Context context) {
		return String.valueOf(prefs(context).getLong("timeofclick", 0));
	}

	static boolean isInstalled(Context context) {
		return prefs(context).getBoolean("installed", false);
	}

	static void setInstalled(Context context) {
		prefs(context).edit().putBoolean("installed", true).commit();
	}

	/** Whether the app is a live wallpaper (it has a wallpaper service). */
	public static boolean isLWP(Context context) {
		Intent intent = new Intent(WallpaperService.SERVICE_INTERFACE).setPackage(context.getPackageName());
		List<?> services = context.getPackageManager().queryIntentServices(intent, 0);
		return services != null && !services.isEmpty();
	}

	/** Whether the app's live wallpaper is the one showing. */
	public static boolean isActive(Context context) {
		WallpaperInfo info = WallpaperManager.getInstance(context).getWallpaperInfo();
		return info != null && context.getPackageName().equals(info.getPackageName());
	}
}
