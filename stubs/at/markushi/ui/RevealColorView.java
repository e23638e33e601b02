// Small working replacement for the RevealColorView library (not served on Maven Central): fills the
// view with a colour in a circle that grows from a point (reveal) or shrinks back to it (hide).
package at.markushi.ui;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class RevealColorView extends View {
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private float cx, cy, radius;

	public RevealColorView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void reveal(int x, int y, int color, int startRadius, long duration, Animator.AnimatorListener listener) {
		paint.setColor(color);
		animateRadius(x, y, startRadius, (float) Math.hypot(Math.max(x, getWidth() - x), Math.max(y, getHeight() - y)), duration, listener);
	}

	public void hide(int x, int y, int color, int endRadius, long duration, Animator.AnimatorListener listener) {
		animateRadius(x, y, radius, endRadius, duration, listener);
	}

	private void animateRadius(int x, int y, float from, float to, long duration, Animator.AnimatorListener listener) {
		cx = x;
		cy = y;
		ValueAnimator animator = ValueAnimator.ofFloat(from, to).setDuration(duration);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			public void onAnimationUpdate(ValueAnimator a) {
				radius = (Float) a.getAnimatedValue();
				invalidate();
			}
		});
		if (listener != null) animator.addListener(listener);
		animator.start();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (radius > 0) canvas.drawCircle(cx, cy, radius, paint);
	}
}
