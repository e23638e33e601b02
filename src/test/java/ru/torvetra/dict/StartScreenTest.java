package ru.torvetra.dict;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import org.robolectric.RuntimeEnvironment;

import com.google.android.material.tabs.TabLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartScreenTest {
	@Before
	public void device() {
		Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "device1");
	}

	@Test
	public void launcherShowsFourTabsAndLevelGrid() {
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		StartScreen screen = Robolectric.buildActivity(StartScreen.class, launch).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		TabLayout tabs = screen.findViewById(R.id.sliding_tabs);
		assertEquals(4, tabs.getTabCount());
		String[] titles = {"Легко", "Средне", "Сложно", "Очень сложно"};
		for (int i = 0; i < 4; i++) assertEquals(titles[i], tabs.getTabAt(i).getText().toString());
		assertEquals(PK.game.length, PageFragment.list[0].getAdapter().getCount());
	}
}
