/*
 * Base class for Robolectric tests. Before each test, it fixes the device's ANDROID_ID and resets
 * the static state of StartScreen and Game, the unlocked achievements and the database root, so no
 * test sees another's leftovers. The helpers launch activities and drain the paused main looper.
 */
package ru.torvetra.dict;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import com.google.android.gms.games.Games;
import com.google.firebase.database.FirebaseDatabase;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Общая подготовка: устройство с ANDROID_ID, сброшенные статические поля игры и стендов. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	protected Application app;

	@Before
	public void device() {
		app = RuntimeEnvironment.getApplication();
		// A fixed id makes the purchase markers that BuyLaunch.putMarker builds from ANDROID_ID
		// reproducible.
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "device1");
		StartScreen.bbrek = StartScreen.bbdop0 = StartScreen.bbdop1 = StartScreen.bbdop2 = false;
		StartScreen.bdop0 = StartScreen.bdop1 = StartScreen.bdop2 = false;
		StartScreen.is2players = false;
		StartScreen.CanWatchHint = StartScreen.DialogWaitLoading = StartScreen.isLoading = false;
		StartScreen.PosPager = 0;
		// Points StartScreen at the same preferences file that BuyLaunch writes its markers to.
		StartScreen.mUserSharedPrefs = app.getSharedPreferences(PreferencesKeys.PrefsName, Context.MODE_PRIVATE);
		StartScreen.mContext = app;
		Game.timerHelp = false;
		Games.Achievements.unlocked.clear();
		FirebaseDatabase.getInstance().getReference("/").removeValue();
	}

	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Виджет и музыка работают в своих потоках: ждём, пока условие выполнится. */
	protected static void await(BooleanSupplier done) throws InterruptedException {
		// Up to 200 checks 10 ms apart, about two seconds, idling the looper each time so posted
		// work runs. The assertion fails if the condition never holds.
		for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
			Thread.sleep(10);
			idle();
		}
		assertTrue(done.getAsBoolean());
	}

	protected static void idleFor(long millis) {
		// Advances the looper clock, which runs delayed posts such as the Game tick.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	protected static StartScreen launch() {
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		// setup() takes the activity through create, start and resume before it is returned.
		StartScreen screen = Robolectric.buildActivity(StartScreen.class, launch).setup().get();
		idle();
		return screen;
	}

	/** Следующая активность, которую запустил a, или null. */
	protected static Intent started(Activity a) {
		return shadowOf(a).getNextStartedActivity();
	}

	/** Следующая запущенная активность класса type; запущенные до неё пропускаются. */
	protected static Intent started(Activity a, Class<?> type) {
		// Intents are taken off the queue while searching, so any skipped on the way are gone for
		// later calls.
		for (Intent i = started(a); i != null; i = started(a)) {
			if (i.getComponent() != null && i.getComponent().getClassName().equals(type.getName())) return i;
		}
		return null;
	}

	protected static <T extends Activity> T start(Class<T> type, Intent intent) {
		T activity = Robolectric.buildActivity(type, intent).setup().get();
		idle();
		return activity;
	}
}
