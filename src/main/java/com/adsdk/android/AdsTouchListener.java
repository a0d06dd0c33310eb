/*
 * Separates taps from drags on the ad screen. A move of over 30 px on either axis from the down
 * point sets touchMoved, and an up event without that flag on a loaded ad records a click and
 * finishes the screen.
 */
package com.adsdk.android;

import android.view.MotionEvent;
import android.view.View;

class AdsTouchListener implements View.OnTouchListener {

	private float downX;
	private float downY;

	final Ads1373232185 ads;

	AdsTouchListener(Ads1373232185 ads) {
		this.ads = ads;
	}

	@Override
	public boolean onTouch(final View v, final MotionEvent event) {

		try {

			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				ads.touchMoved = false;
				downX = event.getX();
				downY = event.getY();
			}

			if (event.getAction() == MotionEvent.ACTION_MOVE) {
				if (Math.abs(downX - event.getX()) > 30) {
					ads.touchMoved = true;
				}
				if (Math.abs(downY - event.getY()) > 30) {
					ads.touchMoved = true;
				}
				// Returning here consumes move events, so they never reach the activity's
				// onTouchEvent.
				return true;
			}

			if (event.getAction() == MotionEvent.ACTION_UP) {

				if ((ads.currentAd != null) && (ads.touchMoved == false)) {
					ads.onAdClick();
					ads.finish();
				}
			}
		} catch (Throwable t) {

			t.printStackTrace();

		}

		// Let the activity handle the event as well.
		return ads.onTouchEvent(event);
	}

}
