/*
 * Reports adServed(false); the banner fetcher posts it when requesting or reading the response
 * throws.
 */
package com.adsdk.android;

class BannerAdFailureRunnable implements Runnable {

	final BannerAdMessageFetcher fetcher;
	
	BannerAdFailureRunnable(BannerAdMessageFetcher fetcher) {
		this.fetcher=fetcher;
	}

	@Override
	public void run() {
		MiniMob1373232185.adStatusListener.adServed(false);
	}

}
