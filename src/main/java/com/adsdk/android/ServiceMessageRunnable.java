/*
 * Reports adServed(message != null) to the shared status listener, so any non-null message, even
 * empty, counts as served.
 */
package com.adsdk.android;

class ServiceMessageRunnable implements Runnable {
	
	final Service1373232185 service;
	final String message;
	
	ServiceMessageRunnable(Service1373232185 service,String message) {
		this.service = service;
		this.message=message;
	}

	@Override
	public void run() {

		MiniMob1373232185.adStatusListener.adServed(message!=null);
	}

}
