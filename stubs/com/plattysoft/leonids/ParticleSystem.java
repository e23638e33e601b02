// Small working replacement for the Leonids particle library (not served on Maven Central): emits
// particles of a drawable from a point that can move, drawn over the activity's content; each one
// drifts, spins and fades out before its time to live ends.
package com.plattysoft.leonids;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * A repeating ValueAnimator calls step each frame to add particles and drop expired ones, and
 * Layer redraws each particle from its birth values and age.
 */
public class ParticleSystem {
	private final int maxParticles;
	private final long timeToLive;
	private final Bitmap bitmap;
	private final ViewGroup parent;
	private final List<float[]> particles = new ArrayList<>(); // x, y, vx, vy, angle, spin, born, scale
	private final Random random = new Random();
	private float scaleMin = 1, scaleMax = 1, speedMin, speedMax, spinMin, spinMax;
	private long fadeOut;
	private Interpolator fadeInterpolator;
	private int emitX, emitY, perSecond;
	private long start, lastEmit;
	private ValueAnimator clock;
	private View layer;

	public ParticleSystem(Activity activity, int maxParticles, int drawableRes, long timeToLive) {
		this.maxParticles = maxParticles;
		this.timeToLive = timeToLive;
		this.bitmap = BitmapFactory.decodeResource(activity.getResources(), drawableRes);
		this.parent = (ViewGroup) activity.findViewById(android.R.id.content);
	}

	public ParticleSystem setScaleRange(float min, float max) {
		scaleMin = min;
		scaleMax = max;
		return this;
	}

	public ParticleSystem setSpeedRange(float min, float max) {
		speedMin = min;
		speedMax = max;
		return this;
	}

	public ParticleSystem setRotationSpeedRange(float min, float max) {
		spinMin = min;
		spinMax = max;
		return this;
	}

	public ParticleSystem setFadeOut(long millis, Interpolator interpolator) {
		fadeOut = millis;
		fadeInterpolator = interpolator;
		return this;
	}

	public void emit(int x, int y, int particlesPerSecond) {
		updateEmitPoint(x, y);
		perSecond = particlesPerSecond;
		if (parent == null || bitmap == null) return;
		start = System.currentTimeMillis();
		layer = new Layer(parent.getContext());
		parent.addView(layer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		clock = ValueAnimator.ofInt(0, 1);
		clock.setDuration(1000);
		clock.setRepeatCount(ValueAnimator.INFINITE);
		clock.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			public void onAnimationUpdate(ValueAnimator a) {
				step(System.currentTimeMillis());
			}
		});
		clock.start();
	}

	public void updateEmitPoint(int x, int y) {
		emitX = x;
		emitY = y;
	}

	public void cancel() {
		if (clock != null) clock.cancel();
		if (layer != null) parent.removeView(layer);
		particles.clear();
	}

	private float between(float a, float b) {
		return a + random.nextFloat() * (b - a);
	}

	void step(long time) {
		long now = time - start;
		// At most one particle is added per frame, so a rate above the frame rate is capped, while
		// Leonids emits as many particles as the elapsed time calls for.
		if (perSecond > 0 && now - lastEmit >= 1000 / perSecond && particles.size() < maxParticles) {
			lastEmit = now;
			double dir = random.nextDouble() * 2 * Math.PI;
			float speed = between(speedMin, speedMax);
			particles.add(new float[]{emitX, emitY, (float) Math.cos(dir) * speed, (float) Math.sin(dir) * speed,
					0, between(spinMin, spinMax), now, between(scaleMin, scaleMax)});
		}
		for (int i = particles.size() - 1; i >= 0; i--) {
			if (now - particles.get(i)[6] > timeToLive) particles.remove(i);
		}
		layer.invalidate();
	}

	private class Layer extends View {
		private final Paint paint = new Paint();

		Layer(Context context) {
			super(context);
		}

		@Override
		protected void onDraw(Canvas canvas) {
			long now = System.currentTimeMillis() - start;
			for (float[] p : particles) {
				float age = now - p[6];
				float left = timeToLive - age;
				float alpha = 1;
				if (fadeOut > 0 && left < fadeOut) alpha = 1 - fadeInterpolator.getInterpolation(1 - left / fadeOut);
				paint.setAlpha((int) (255 * Math.max(0, Math.min(1, alpha))));
				canvas.save();
				canvas.translate(p[0] + p[2] * age, p[1] + p[3] * age);
				canvas.rotate(p[5] * age / 1000);
				canvas.scale(p[7], p[7]);
				canvas.drawBitmap(bitmap, -bitmap.getWidth() / 2f, -bitmap.getHeight() / 2f, paint);
				canvas.restore();
			}
		}
	}
}
