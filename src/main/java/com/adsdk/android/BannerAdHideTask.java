package com.adsdk.android;

import java.util.TimerTask;

/**
 * This is a timer task that will be used to hide the ad at some time in the
 * future.
 */
class BannerAdHideTask extends TimerTask {

	private final BannerAdView1373232185 bannerAdView;

	public BannerAdHideTask(BannerAdView1373232185 bannerAdView) {
		this.bannerAdView = bannerAdView;
	}

	@Override
	public void run() {
		// Runs on the Timer's thread, not the UI thread.
		bannerAdView.hideAd();
	}
}
