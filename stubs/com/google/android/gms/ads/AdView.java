// Stand-in for Google Mobile Ads (not served on Maven Central): a banner view that shows no ad.
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View {
	public AdView(Context context) {
		super(context);
	}

	public void resume() {
	}

	public void pause() {
	}

	public void destroy() {
	}
}
