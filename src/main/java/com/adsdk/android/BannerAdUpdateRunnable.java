package com.adsdk.android;

/**
 * This class is a {@link Runnable} that simply tells the banner view to
 * refresh its ad.
 */
class BannerAdUpdateRunnable implements Runnable {

	final BannerAdView1373232185 bannerAdView;

	BannerAdUpdateRunnable(BannerAdView1373232185 adView) {
		this.bannerAdView = adView;
	}

	@Override
	public void run() {
			// Nothing is caught here, so a failure in refreshAd reaches the thread that runs this.
			bannerAdView.refreshAd();
	}
}
