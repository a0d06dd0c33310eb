/*
 * When a dialog is dismissed, stops, empties and destroys the Ads1373232185 WebView, then
 * dismisses its dialog; separate try blocks keep a WebView failure from skipping the dismissal.
 */
package com.adsdk.android;

import android.content.DialogInterface;

class AdsDismissListener implements DialogInterface.OnDismissListener {

	final Ads1373232185 ads;

	AdsDismissListener(Ads1373232185 ads) {
		this.ads = ads;
	}

	@Override
	public void onDismiss(DialogInterface arg0) {
		try {
			if (ads.webView != null) {
				ads.webView.stopLoading();
				ads.webView.removeAllViews();
				ads.webView.destroy();
			}

		} catch (Throwable e) {

		}

		try {
			if (ads.dialog != null) {
				ads.dialog.dismiss();
			}
		} catch (Throwable e) {
		}

	}

}
