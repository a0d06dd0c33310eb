package com.adsdk.android;

/**
 * This class is {@link Runnable} that requests an ad for the given name and
 * value.
 */
class AdRequestRunnable implements Runnable {

	final MiniMob1373232185 miniMob;
	final String name;
	final String value;
	AdRequestRunnable(MiniMob1373232185 miniMob,String name,String value) {
		this.miniMob = miniMob;
		this.name = name;
		this.value = value;
	}

	@Override
	public void run() {
		// name and value are fixed at construction and passed unchanged on every run.
		miniMob.requestAd(name,value);	
	}

}
