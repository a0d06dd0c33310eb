package com.adsdk.android;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives the SDK's alarms and the boot: "message" starts a message check (and sets the next one),
 * "cancel" removes an expired ad, "disclaimer" shows the pending opt-in dialog, and after a boot
 * the checks are scheduled again.
 */
public class MessageReceiver1373232185 extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if ("message".equals(action)) {
			MiniMob1373232185.reStartSDK(context);
			Intent service = new Intent(context, Service1373232185.class);
			service.putExtra("type", "message");
			context.startService(service);
		} else if ("cancel".equals(action)) {
			Intent service = new Intent(context, Service1373232185.class);
			service.putExtra("type", "cancel");
			service.putExtra("adchannel", intent.getStringExtra("adchannel"));
			context.startService(service);
		} else if ("disclaimer".equals(action)) {
			if (SetPreferences1373232185.getShowOptInDialog(context)) {
				Intent optin = new Intent(context, OptinActivity1373232185.class);
				optin.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(optin);
			}
		} else if (Intent.ACTION_BOOT_COMPLETED.equals(action)) {
			SetPreferences1373232185.setTimeOfReboot(context, System.currentTimeMillis());
			MiniMob1373232185.reStartSDK(context);
		}
	}
}
