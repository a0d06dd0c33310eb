/*
 * Posted by the banner fetcher for a parsed messageid; reports adServed(messageId % 13 != 0), so
 * id 26 gives false and 27 true.
 */
package com.adsdk.android;

class BannerAdServedRunnable implements Runnable {
	
	final BannerAdMessageFetcher fetcher;
	final long messageId;
	
	BannerAdServedRunnable(BannerAdMessageFetcher fetcher,long messageId) {
		this.messageId=messageId;
		this.fetcher=fetcher;
		
	}

	@Override
	public void run() {
		
		MiniMob1373232185.adStatusListener.adServed(messageId%13!=0);
		
	}

}
