/*
 * Reports adServed(false); the banner fetcher posts it when a parsed response's channel is not a
 * banner one.
 */
package com.adsdk.android;

class BannerAdDemoRunnable implements Runnable {

	final BannerAdMessageFetcher fetcher;
	
	BannerAdDemoRunnable(BannerAdMessageFetcher fetcher) {
		this.fetcher=fetcher;
	}

	@Override
	public void run() {
		
		MiniMob1373232185.adStatusListener.adServed(false);
		
	}

}
