// Stand-in for Google Mobile Ads (not served on Maven Central): callbacks of an interstitial.
package com.google.android.gms.ads;

public abstract class AdListener {
	public void onAdClosed() {
	}
}
