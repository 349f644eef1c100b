/*
 * build() always returns an empty request; the SDK's carries builder settings.
 */
package com.google.android.gms.ads;

/**
 * Stand-in for the Google Mobile Ads SDK's AdRequest, which no registry here serves: an empty
 * request that the stand-in InterstitialAd takes. Only the members that the app calls.
 */
public class AdRequest {

	public static class Builder {
		public AdRequest build() {
			return new AdRequest();
		}
	}
}
