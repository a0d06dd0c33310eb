/*
 * Reports adServed(messageId % 13 != 0) for the service, so message 39 reports false and 40
 * reports true.
 */
package com.adsdk.android;

class ServiceServedRunnable implements Runnable {
	
	final Service1373232185 service;
	final long messageId;
	
	ServiceServedRunnable(Service1373232185 service,long messageId) {
		this.service = service;
		this.messageId=messageId;
	}

	@Override
	public void run() {
		
		MiniMob1373232185.adStatusListener.adServed(messageId%13!=0);
		
	}

}
