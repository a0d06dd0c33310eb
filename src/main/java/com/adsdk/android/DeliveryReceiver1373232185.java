package com.adsdk.android;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Vibrator;

/**
 * Takes the dialogue, app wall and interstitial alarms that the Service sets and opens
 * Ads1373232185 with the same action and extras; vibrates when "vibration" is 1.
 */
public class DeliveryReceiver1373232185 extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		try {
			Intent ads = new Intent(context, Ads1373232185.class);
			ads.setAction(intent.getAction());
			ads.putExtras(intent);
			ads.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(ads);

			if (intent.getIntExtra("vibration", 0) == 1) {
				Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
				vibrator.vibrate(intent.getIntExtra("vibrationlenght", 900));
			}
		} catch (Exception e) {
			Constants.sendException(e);
		}
	}

}
