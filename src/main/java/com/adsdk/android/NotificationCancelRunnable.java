/*
 * Cancels the notification with id 998 through the service's NotificationManager; any exception is
 * passed to Constants.sendException instead of propagating.
 */
package com.adsdk.android;

import android.app.NotificationManager;
import android.content.Context;

class NotificationCancelRunnable implements Runnable {
	
	final Service1373232185 service;

	NotificationCancelRunnable(Service1373232185 service) {
		this.service = service;
	}

	@Override
	public void run() {
		try {
			NotificationManager nm = (NotificationManager) service
					.getSystemService(Context.NOTIFICATION_SERVICE);
			nm.cancel(998);
		} catch (Exception e) {
			Constants.sendException(e);
		}

	}

}
