package com.adsdk.android;

import android.content.Context;
import android.widget.ViewFlipper;

/**
 * A custom sub-class of {@link ViewFlipper} that ignores errors when the view
 * is detached.
 */
class BannerAdFlipper extends ViewFlipper {

	final BannerAdView1373232185 bannerAdView;

	BannerAdFlipper(BannerAdView1373232185 bannerAdView, Context context) {
		super(context);
		this.bannerAdView = bannerAdView;
	}

	@Override
	protected void onDetachedFromWindow() {
		// When the window is detached, we want to stop flipping the ads.
		try {
			super.onDetachedFromWindow();
		} catch (IllegalArgumentException e) {
			// Thrown when the receivers weren't registered; safe to ignore.
		}catch(Throwable t){
		}

		// Runs outside the try, so flipping stops even when super.onDetachedFromWindow throws; any
		// Throwable there is swallowed.
		stopFlipping();
	}

}
