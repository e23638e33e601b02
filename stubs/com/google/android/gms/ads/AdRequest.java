// Stand-in for Google Mobile Ads (not served on Maven Central): an ad request. No ad server is reached.
package com.google.android.gms.ads;

public class AdRequest {
	public static class Builder {
		public Builder addTestDevice(String deviceId) {
			return this;
		}

		public AdRequest build() {
			return new AdRequest();
		}
	}
}
