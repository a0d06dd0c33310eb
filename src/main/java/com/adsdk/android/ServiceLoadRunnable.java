/*
 * Reports adServed(false) to the static status listener in MiniMob1373232185, whatever the held
 * service.
 */
package com.adsdk.android;

class ServiceLoadRunnable implements Runnable {

	final Service1373232185 service;
	
	ServiceLoadRunnable(Service1373232185 service) {
		this.service = service;
	}

	@Override
	public void run() {
		
		MiniMob1373232185.adStatusListener.adServed(false);
		
	}

}
