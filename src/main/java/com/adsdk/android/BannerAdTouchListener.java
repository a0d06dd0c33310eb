package com.adsdk.android;

import android.view.MotionEvent;
import android.view.View;

/**
 * A class that returns whether the touch event is a movement. Used so we can
 * determine if we should treat it as a click.
 */
class BannerAdTouchListener implements View.OnTouchListener {

	private float downX;
	private float downY;

	final BannerAdView1373232185 bannerAdView;

	BannerAdTouchListener(BannerAdView1373232185 adView) {
		this.bannerAdView = adView;
	}

	@Override
	public boolean onTouch(final View v, final MotionEvent event) {
		try{
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				// Each new press clears the moved flag, so an earlier drag does not block this
				// tap.
				bannerAdView.touchMoved = false;
				downX = event.getX();
				downY = event.getY();
			}
			
			if (event.getAction() == MotionEvent.ACTION_MOVE) {

				// if motion is more than 30 px then this touch is not a click
				if (Math.abs(downX - event.getX()) > 30) {
					bannerAdView.touchMoved = true;
				}
				if (Math.abs(downY - event.getY()) > 30) {
					bannerAdView.touchMoved = true;
				}
				// Move events are consumed here and never passed on to the view.
				return true;
			}
	
			if (event.getAction() == MotionEvent.ACTION_UP) {
				// A tap opens the ad only if an ad is loaded and the finger stayed within 30 px on
				// both axes.
				if ((bannerAdView.currentAd != null)
						&& (bannerAdView.touchMoved == false)) {
					bannerAdView.onAdClick();
					bannerAdView.openAd();
				}
			}
		}catch(Throwable t){
			t.printStackTrace();
		}
		// Let the view handle the event as well.
		return bannerAdView.onTouchEvent(event);
	}

}
