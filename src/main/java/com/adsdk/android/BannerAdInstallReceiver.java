package com.adsdk.android;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * A receiver that resumes the banner view 3 seconds after an install
 * broadcast while the view is in the foreground.
 */
class BannerAdInstallReceiver extends BroadcastReceiver {
    
    final BannerAdView1373232185 bannerAdView;
    
	BannerAdInstallReceiver(BannerAdView1373232185 bannerAdView) {
		this.bannerAdView = bannerAdView;
	}
	
	
	@Override
	public void onReceive(Context context, Intent intent) {
	    
	    // Other actions are ignored. InstallTrackingRunnable broadcasts this action after an
	    // install is recorded.
	    if("com.pushbox.action.ACTION_INSTALL".equals(intent.getAction())){
	        // Only resume when the view is in the foreground.
	        if (bannerAdView.mIsInForeground) {
                // The 3000 ms delay runs on the view's own message queue.
                bannerAdView.postDelayed(new BannerAdResumeRunnable(this), 3000);
	        }
	    }
	}
}
