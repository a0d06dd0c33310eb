package com.google.android.gms.ads;

/**
 * Stand-in for the Google Mobile Ads SDK's ad request (that SDK is served by no registry here).
 * It carries nothing.
 */
public class AdRequest {
	AdRequest() {
	}

	public static class Builder {
		public AdRequest build() {
			return new AdRequest();
		}
	}
}
