package ru.torvetra.dict;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.flurry.android.FlurryAgent;

/**
 * Своя реклама на выходе из игры, когда межстраничная не загружена: предложение другой игры
 * со ссылкой на магазин, как в showOtherDialog, и кнопка закрытия. Любая кнопка закрывает экран.
 */
public class Ads extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView; requesting a window feature after the content is set
		// throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.ads);
		Button go = findViewById(R.id.but1);
		Button close = findViewById(R.id.but2);
		go.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				FlurryAgent.logEvent("AdsOtherNow");
				try {
					// If no app handles the store link, the failure is dropped and the screen
					// still closes.
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=ru.torvetra.gramoteifree")));
				} catch (Exception ignored) {
				}
				finish();
			}
		});
		close.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	}
}
