package com.adsdk.android;

/**
 * This class is a {@link Runnable} that requests the default ad.
 */
class DefaultAdRequestRunnable implements Runnable {

	final MiniMob1373232185 miniMob;

	DefaultAdRequestRunnable(MiniMob1373232185 miniMob) {
		this.miniMob = miniMob;
	}

	@Override
	public void run() {
		// Calls requestDefaultAd on whatever thread runs this.
		miniMob.requestDefaultAd();
	}

}
