package com.adsdk.android;

import java.util.TimerTask;

/**
 * This is a timer task that will be used to download the next ad at some time
 * in the future.
 */
class BannerAdLoadTask extends TimerTask {

	private final BannerAdView1373232185 bannerAdView;

	public BannerAdLoadTask(BannerAdView1373232185 bannerAdView) {
		this.bannerAdView = bannerAdView;
	}

	@Override
	public void run() {
		// Runs on the Timer's thread, so loadNextAd is called from there.
		bannerAdView.loadNextAd();
	}

}
