// Small working replacement for the JazzyListView library (not served on Maven Central): items slide
// in from the side as they come into view.
package com.twotoasters.jazzylistview.effects;

import android.view.View;
import android.view.ViewPropertyAnimator;

import com.twotoasters.jazzylistview.JazzyEffect;

public class WaveEffect implements JazzyEffect {
	public void initView(View item, int position, int scrollDirection) {
		item.setTranslationX(-item.getWidth());
	}

	public void setupAnimation(View item, int position, int scrollDirection, ViewPropertyAnimator animator) {
		animator.translationX(0);
	}
}
