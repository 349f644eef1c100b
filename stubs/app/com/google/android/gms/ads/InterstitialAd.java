/*
 * Ignores the context and ad unit ID, which the SDK needs to fetch ads.
 */
package com.google.android.gms.ads;

import android.content.Context;

/**
 * Stand-in for the Google Mobile Ads SDK's InterstitialAd and its ad service, which are not
 * rebuilt here: loadAd leaves the ad loaded at once, and show() stands for the ad being shown,
 * after which it is no longer loaded. Only the members that the app calls.
 */
public class InterstitialAd {

	private boolean loaded;

	public InterstitialAd(Context context) {
	}

	public void setAdUnitId(String adUnitId) {
	}

	public void loadAd(AdRequest adRequest) {
		loaded = true;
	}

	public boolean isLoaded() {
		return loaded;
	}

	public void show() {
		loaded = false;
	}
}
