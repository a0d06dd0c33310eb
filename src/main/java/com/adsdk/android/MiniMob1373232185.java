package com.adsdk.android;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * The SDK's entry point. Creating it starts the SDK: the install report on a fresh install, the
 * scheduled message checks and one message request for the app launch.
 */
public class MiniMob1373232185 {

	/** Told by the host app whether an ad was served. */
	public interface AdStatusListener {
		void adServed(boolean served);
	}

	/** Set by the host app; called on the main thread. */
	public static AdStatusListener adStatusListener;
	public static Context appContext;
	/** True while the install report runs. */
	static volatile boolean conversionStarted;
	/** Runs the status callbacks on the main thread. */
	static final Handler handler = new Handler(Looper.getMainLooper());

	/** Request code of the "message" alarm (the Service uses 0 and 1 for its own). */
	static final int MESSAGE_REQUEST_CODE = 2;

	public MiniMob1373232185(Context context) {
		appContext = context.getApplicationContext();
		final boolean install = !isInstalled(appContext) && !conversionStarted;
		if (install) {
			conversionStarted = true;
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				if (install) {
					new InstallTrackingRunnable().run();
				}
				reStartSDK(appContext);
				handler.post(new DefaultAdRequestRunnable(MiniMob1373232185.this));
			}
		}).start();
	}

	public static boolean isInstalled(Context context) {
		return SetPreferences1373232185.isInstalled(context);
	}

	public static void markSdkInstalled(Context context) {
		SetPreferences1373232185.setInstalled(context);
	}

	/** Sets the next message check after the kept reset time. */
	public static void reStartSDK(Context context) {
		reStartSDK(context, SetPreferences1373232185.resetTime(context));
	}

	/** Sets the next message check after the given delay, none while the user has opted out. */
	public static void reStartSDK(Context context, long delay) {
		if (!SetPreferences1373232185.isOptin(context)) {
			return;
		}
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		am.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + delay, messageIntent(context));
	}

	private static PendingIntent messageIntent(Context context) {
		Intent intent = new Intent(context, MessageReceiver1373232185.class);
		intent.setAction("message");
		return PendingIntent.getBroadcast(context, MESSAGE_REQUEST_CODE, intent, PendingIntent.FLAG_UPDATE_CURRENT);
	}

	/**
	 * Keeps the user's opt-in choice and clears the pending dialog; with a key, reports it (action =
	 * key). An opted-out device gets no more message checks.
	 */
	public static void setOptinStatus(Context context, boolean optin, String key) {
		SetPreferences1373232185.setOptin(context, optin);
		SetPreferences1373232185.setShowOptInDialog(context, false);
		if (key != null) {
			List<NameValuePair> values = SetPreferences1373232185.setValues(context);
			values.add(values.size() - 1, new BasicNameValuePair("action", key));
			new SubmitDataTask1373232185(context, new OptinReportListener()).execute(values);
		}
		if (!optin) {
			AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
			am.cancel(messageIntent(context));
		}
	}

	/** Requests the app-launch message. */
	public void requestDefaultAd() {
		handler.post(new AdRequestRunnable(this, "event", "applaunch"));
	}

	/** Starts the Service for a message, with the given extra. */
	public void requestAd(String name, String value) {
		Intent intent = new Intent(appContext, Service1373232185.class);
		intent.putExtra("type", "message");
		intent.putExtra(name, value);
		appContext.startService(intent);
	}

	/** Logs whether the opt-in report reached the server. */
	static final class OptinReportListener implements AsyncTaskCompleteListener1373232185 {
		@Override
		public void onTaskComplete(String result) {
			android.util.Log.d(Constants.TAG, result == null ? "opt-in report failed" : "opt-in reported");
		}
	}
}
