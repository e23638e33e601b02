package ru.torvetra.dict;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.provider.Settings;
import android.widget.Toast;

import com.android.billingclient.api.BillingClient;

/**
 * Покупки через магазин. С extra "btest" спрашивает купленные товары и для каждого ставит
 * отметку там и так, как её читает StartScreen.OSHget(String), затем закрывается без экрана.
 * Из buy() покупает уровень, отмеченный в BuyGame (bdop0, bdop1, bdop2).
 */
public class BuyLaunch extends Activity {
	static final String[] PRODUCTS = {"buy_min", "buy_standart", "buy_premium"};
	static BillingClient billing = new BillingClient();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Restore mode writes markers only for products already owned and shows nothing.
		if (getIntent().getBooleanExtra("btest", false)) {
			for (String product : billing.queryOwned(PRODUCTS)) {
				putMarker(this, product);
			}
			finish();
			return;
		}
		// bdop2 wins over bdop1; with no flag set, buy_min is bought.
		String product = StartScreen.bdop2 ? PRODUCTS[2] : StartScreen.bdop1 ? PRODUCTS[1] : PRODUCTS[0];
		// Cleared before the launch so that a later launch does not reuse this choice.
		StartScreen.bdop0 = StartScreen.bdop1 = StartScreen.bdop2 = false;
		billing.launchPurchase(product, new BillingClient.PurchaseListener() {
			public void onPurchaseFinished(String productId, boolean purchased) {
				if (purchased) {
					putMarker(BuyLaunch.this, productId);
					Toast.makeText(BuyLaunch.this, "Спасибо за покупку! Все диктанты открыты.", Toast.LENGTH_LONG).show();
				} else {
					Toast.makeText(BuyLaunch.this, "Покупка не состоялась.", Toast.LENGTH_LONG).show();
				}
				finish();
			}
		});
	}

	// Отметка покупки: номер товара и ANDROID_ID, зашифрованные StartScreen.GetS
	static void putMarker(Context context, String product) {
		// Position in PRODUCTS: buy_standart gives 1 and key LIST_OSH1. An id not in the list
		// gives -1.
		int znak = java.util.Arrays.asList(PRODUCTS).indexOf(product);
		String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		// commit writes synchronously, so the marker is stored before finish runs.
		context.getSharedPreferences(PreferencesKeys.PrefsName, Context.MODE_PRIVATE).edit()
				.putString("LIST_OSH" + znak, StartScreen.GetS("Грам Диктант" + product + znak + id + znak))
				.commit();
	}
}
