// Small working replacement for the JazzyListView library (not served on Maven Central): a GridView
// that plays its effect on items that scroll into view, and still hands scrolls to its listener.
package com.twotoasters.jazzylistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.GridView;

/**
 * Tracks the previous visible range and animates only newly shown positions, with direction -1
 * above it and 1 below; the first scroll animates nothing.
 */
public class JazzyGridView extends GridView {
	private JazzyEffect effect;
	private OnScrollListener listener;
	private int first = -1, last = -1;

	public JazzyGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		super.setOnScrollListener(new OnScrollListener() {
			public void onScrollStateChanged(AbsListView view, int state) {
				if (listener != null) listener.onScrollStateChanged(view, state);
			}

			public void onScroll(AbsListView view, int firstVisible, int visibleCount, int totalCount) {
				int lastVisible = firstVisible + visibleCount - 1;
				if (effect != null && first >= 0) {
					for (int p = firstVisible; p < first; p++) animate(p, -1);
					for (int p = last + 1; p <= lastVisible; p++) animate(p, 1);
				}
				first = firstVisible;
				last = lastVisible;
				if (listener != null) listener.onScroll(view, firstVisible, visibleCount, totalCount);
			}
		});
	}

	private void animate(int position, int direction) {
		View item = getChildAt(position - getFirstVisiblePosition());
		if (item == null) return;
		effect.initView(item, position, direction);
		effect.setupAnimation(item, position, direction, item.animate().setDuration(300));
	}

	public void setTransitionEffect(JazzyEffect effect) {
		this.effect = effect;
	}

	@Override
	public void setOnScrollListener(OnScrollListener l) {
		listener = l;
	}
}
