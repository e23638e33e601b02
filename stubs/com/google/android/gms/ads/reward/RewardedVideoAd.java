// Stand-in for Google Mobile Ads (not served on Maven Central): a rewarded video that is loaded when
// loadAd is called (reported on the main thread) and, when shown, reports opened, started, rewarded,
// completed and closed, in that order. No video is fetched or played.
package com.google.android.gms.ads.reward;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;

public class RewardedVideoAd {
	private RewardedVideoAdListener listener;
	private boolean loaded;

	public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
		this.listener = listener;
	}

	public void loadAd(String adUnitId, AdRequest request) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				loaded = true;
				if (listener != null) listener.onRewardedVideoAdLoaded();
			}
		});
	}

	public boolean isLoaded() {
		return loaded;
	}

	/**
	 * All five callbacks run inside show; the real ad spreads them over playback.
	 */
	public void show() {
		if (!loaded || listener == null) return;
		loaded = false;
		listener.onRewardedVideoAdOpened();
		listener.onRewardedVideoStarted();
		listener.onRewarded(new RewardItem() {
		});
		listener.onRewardedVideoCompleted();
		listener.onRewardedVideoAdClosed();
	}
}
