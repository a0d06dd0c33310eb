/*
 * Reports adServed(false); the banner fetcher posts it when the response lacks the
 * nextmessagecheck or host keys.
 */
package com.adsdk.android;

class BannerAdEmptyRunnable implements Runnable {
	
	final BannerAdMessageFetcher fetcher;

	BannerAdEmptyRunnable(BannerAdMessageFetcher fetcher) {
		this.fetcher=fetcher;
	}

	@Override
	public void run() {
		
		MiniMob1373232185.adStatusListener.adServed(false);
	}

}
