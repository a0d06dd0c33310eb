/*
 * Reports adServed(false) to the shared status listener; the banner fetcher posts it when no
 * response entity arrives.
 */
package com.adsdk.android;

class BannerAdCheckRunnable implements Runnable {
	
	final BannerAdMessageFetcher fetcher;
	
	BannerAdCheckRunnable(BannerAdMessageFetcher fetcher) {
		this.fetcher=fetcher;
	}

	@Override
	public void run() {
		
		MiniMob1373232185.adStatusListener.adServed(false);
		
	}

}
