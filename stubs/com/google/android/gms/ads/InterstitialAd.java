// Stand-in for Google Mobile Ads (not served on Maven Central): an interstitial that is loaded as soon
// as loadAd is called and, when shown, reports that it was closed. No ad is fetched or shown.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
	private AdListener listener;
	private boolean loaded;

	public InterstitialAd(Context context) {
	}

	public void setAdUnitId(String adUnitId) {
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	public void loadAd(AdRequest request) {
		loaded = true;
	}

	public boolean isLoaded() {
		return loaded;
	}

	public void show() {
		loaded = false;
		// Closes at once inside show; the real ad reports this after the user dismisses it.
		if (listener != null) listener.onAdClosed();
	}
}
