/*
 * Reports adServed(false) to the shared status listener whenever it is run.
 */
package com.adsdk.android;

class ServiceStartRunnable implements Runnable {

	final Service1373232185 service;
	
	ServiceStartRunnable(Service1373232185 service) {
		this.service = service;
	}
	
	@Override
	public void run() {

		MiniMob1373232185.adStatusListener.adServed(false);
	}

}
