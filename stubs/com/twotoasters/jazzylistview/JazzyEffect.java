// Small working replacement for the JazzyListView library (not served on Maven Central): an effect
// that animates an item as it scrolls into view.
package com.twotoasters.jazzylistview;

import android.view.View;
import android.view.ViewPropertyAnimator;

public interface JazzyEffect {
	void initView(View item, int position, int scrollDirection);

	void setupAnimation(View item, int position, int scrollDirection, ViewPropertyAnimator animator);
}
