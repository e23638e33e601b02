package ru.torvetra.dict;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Window;

/**
 * Экран, которым кончается выход из игры: название над логотипом на мгновение, потом закрытие.
 */
public class Splash extends Activity {
	static final long SPLASH_TIME = 1500;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.splash);
		// Closes after SPLASH_TIME, 1.5 s, whatever the user does.
		new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
			public void run() {
				finish();
			}
		}, SPLASH_TIME);
	}
}
