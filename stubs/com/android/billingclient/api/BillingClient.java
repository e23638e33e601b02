// Plain stand-in for the store's billing service (not served on Maven Central; billing is not rebuilt):
// it answers unpaid. Nothing is owned and every purchase ends unbought, unless a test's own call to
// recordPurchase has put the product in the store's record.
package com.android.billingclient.api;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class BillingClient {
	public interface PurchaseListener {
		void onPurchaseFinished(String productId, boolean purchased);
	}

	private static final Set<String> owned = new HashSet<>();

	/** For tests only: the store records the product as bought by this user. */
	public static synchronized void recordPurchase(String productId) {
		owned.add(productId);
	}

	public synchronized List<String> queryOwned(String... productIds) {
		List<String> result = new ArrayList<>();
		for (String id : productIds) if (owned.contains(id)) result.add(id);
		return result;
	}

	/** Ends on the main thread: bought only when the store's record holds the product. */
	public void launchPurchase(final String productId, final PurchaseListener listener) {
		final boolean purchased;
		synchronized (BillingClient.class) {
			purchased = owned.contains(productId);
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				listener.onPurchaseFinished(productId, purchased);
			}
		});
	}
}
