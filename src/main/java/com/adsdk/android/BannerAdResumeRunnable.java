/*
 * Delayed step of the install receiver: resumes the banner view that the receiver holds.
 */
package com.adsdk.android;

class BannerAdResumeRunnable implements Runnable {
    
    final BannerAdInstallReceiver receiver;
    
    BannerAdResumeRunnable(BannerAdInstallReceiver receiver) {
        this.receiver = receiver;
    }
    
    @Override
    public void run() {
        
        receiver.bannerAdView.resume();
    }

}
