package com.adsdk.android;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/** 
 * A {@link WebViewClient} that keeps the banner's WebView from following
 * any link.
 */
class BannerAdWebViewClient extends WebViewClient { 
    
	final BannerAdView1373232185 bannerAdView;
	
	BannerAdWebViewClient(BannerAdView1373232185 bannerAdView) {
    	super();
        
    	this.bannerAdView = bannerAdView;
    }
    

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		// Returning true cancels every URL load the page starts, so the banner page never
		// navigates away.
		return true;
	}
	
}
