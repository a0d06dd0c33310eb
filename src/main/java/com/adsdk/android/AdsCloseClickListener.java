/*
 * Dialog button listener that finishes the held Ads1373232185 instance, whichever dialog or button
 * fired.
 */
package com.adsdk.android;

import android.content.DialogInterface;

class AdsCloseClickListener implements DialogInterface.OnClickListener {

	final Ads1373232185 ads;

	AdsCloseClickListener(Ads1373232185 ads) {
		this.ads = ads;
	}

	@Override
	public void onClick(DialogInterface arg0, int arg1) {
		ads.finish();

	}

}
