/*
 * Robolectric tests of the main menu and of every screen it starts. finish stores level results as
 * 10 plus stars under the key page * 1000 + index. item builds a grid cell through the adapter of
 * PageFragment.list[page], and clickLevel clicks it and idles the looper. The tests cover locked
 * and open levels, purchases recorded through BillingClient.recordPurchase, music, exit with its
 * ads, the privacy page, outside links, the chain of rating prompts, achievements and settings.
 * Static StartScreen fields such as bbrek, MusicBool and is2players carry over between launches,
 * and the tests rely on that.
 */
package ru.torvetra.dict;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.preference.ListPreference;
import android.preference.PreferenceManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.google.android.gms.games.Games;
import com.google.android.material.tabs.TabLayout;
import com.twotoasters.jazzylistview.JazzyGridView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Главное меню: всё, что запускается со StartScreen. */
public class StartScreenTest extends AppTest {

	static void finish(int page, int levels, int stars) {
		// Page 1, level 3 with three stars is stored as key 1003 with value 13.
		for (int i = 0; i < levels; i++) StartScreen.OSHput(page * 1000 + i, 10 + stars);
	}

	static View item(int page, int pos) {
		// PageFragment.list is filled when the menu launches, so these helpers work only after
		// launch().
		JazzyGridView grid = PageFragment.list[page];
		// Passing no view to reuse builds a fresh cell, which reflects the progress stored at the
		// time of the call.
		return grid.getAdapter().getView(pos, null, grid);
	}

	static String label(int page, int pos) {
		return ((TextView) item(page, pos).findViewById(R.id.label)).getText().toString();
	}

	static void clickLevel(int page, int pos) {
		JazzyGridView grid = PageFragment.list[page];
		// The cell's position also serves as its item id.
		grid.performItemClick(item(page, pos), pos, pos);
		idle();
	}

	@Test
	public void launcherShowsTabsGridsProgressAndPoints() {
		StartScreen.OSHput(0, 13);
		StartScreen.OSHput(1, 11);
		// Key -1 holds the point total shown on the menu.
		StartScreen.OSHput(-1, 250);
		StartScreen screen = launch();
		TabLayout tabs = screen.findViewById(R.id.sliding_tabs);
		String[] titles = {"Легко", "Средне", "Сложно", "Очень сложно"};
		assertEquals(4, tabs.getTabCount());
		for (int i = 0; i < 4; i++) assertEquals(titles[i], tabs.getTabAt(i).getText().toString());
		assertEquals(PK.game.length, PageFragment.list[0].getAdapter().getCount());
		assertEquals(PK.game2.length, PageFragment.list[1].getAdapter().getCount());

		// Labels are the level number, a ")" and one star per star: 13 shows three, 11 shows one.
		assertEquals("1) ★★★", label(0, 0));
		assertEquals("2) ★", label(0, 1));
		assertEquals("3) ", label(0, 2));
		// Two levels with stored results open eight, so the ninth reads as closed.
		assertEquals("8) ", label(0, 7));
		assertEquals("9) закрыт", label(0, 8));
		// past FREE_LEVELS without a purchase: marked as a full-version level
		assertNull(((ImageView) item(0, 15).findViewById(R.id.ico)).getDrawable());
		assertNotNull(((ImageView) item(0, 16).findViewById(R.id.ico)).getDrawable());
		// The total is padded to four characters, as the following check with 7 also shows.
		assertEquals(" 250", ((TextView) screen.findViewById(R.id.butpoints_text)).getText().toString());

		StartScreen.OSHput(-1, 7);
		assertEquals("   7", ((TextView) launch().findViewById(R.id.butpoints_text)).getText().toString());
	}

	@Test
	public void openLevelStartsGameAndTwoPlayerSwitchReachesIt() {
		StartScreen screen = launch();
		clickLevel(0, 2);
		Intent game = started(screen, Game.class);
		// Position 2 on tab 0 starts level 2 with mPage 1, mode 0, one player and no network game.
		assertEquals(2, game.getIntExtra("lvl", -1));
		assertEquals(1, game.getIntExtra("mPage", -1));
		assertEquals(0, game.getIntExtra("mode", -1));
		assertEquals(1, game.getIntExtra("numberPlayers", -1));
		assertFalse(game.getBooleanExtra("Multi", true));

		// The button switches between one and two players. Its second press below switches back.
		screen.findViewById(R.id.but2players).performClick();
		assertTrue(StartScreen.is2players);
		assertEquals("Игра для двоих", ((TextView) screen.findViewById(R.id.menuText2players)).getText().toString());
		clickLevel(0, 0);
		assertEquals(2, started(screen, Game.class).getIntExtra("numberPlayers", -1));
		screen.findViewById(R.id.but2players).performClick();
		assertFalse(StartScreen.is2players);
	}

	@Test
	public void lockedLevelShowsHintOrFullVersionOffer() {
		StartScreen screen = launch();
		// Without any results, level 11 is locked. The menu shows the open7for9 toast and starts
		// no game.
		clickLevel(0, 10);
		assertEquals(app.getString(R.string.open7for9), ShadowToast.getTextOfLatestToast());
		assertNull(started(screen, Game.class));

		finish(0, 4, 3); // 4 finished open 16 levels
		screen = launch();
		// Four finished levels open index 16 by count, but it lies past the free levels, so a
		// full-version offer opens instead of a game.
		clickLevel(0, 16);
		TextView text = ShadowDialog.getLatestDialog().findViewById(R.id.text);
		assertTrue(text.getText().toString().startsWith("Для игры в этот уровень"));
		assertNull(started(screen, Game.class));
	}

	@Test
	public void purchaseStaysUnpaidUntilTheStoreRecordsOne() {
		StartScreen screen = launch();
		screen.findViewById(R.id.butFull).performClick();
		Dialog buy = ShadowDialog.getLatestDialog();
		buy.findViewById(R.id.but1).performClick();
		Intent purchase = started(screen, BuyLaunch.class);
		// btest false marks a purchase started from the buy dialog, not the check made when the
		// menu starts.
		assertFalse(purchase.getBooleanExtra("btest", false));
		BuyLaunch launch = start(BuyLaunch.class, purchase);
		assertTrue(launch.isFinishing());
		// With no purchase recorded in the store, BuyLaunch finishes at once and bbrek stays
		// false.
		assertEquals("Покупка не состоялась.", ShadowToast.getTextOfLatestToast());
		launch();
		assertFalse(StartScreen.bbrek);

		// Once the store has the standard tier recorded, the but2 purchase succeeds. It sets bbrek
		// and bbdop1 and shows the medal_2 logo.
		BillingClient.recordPurchase("buy_standart"); // the store reports this tier bought
		screen = launch();
		screen.findViewById(R.id.butFull).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.but2).performClick();
		purchase = started(screen, BuyLaunch.class);
		assertFalse(purchase.getBooleanExtra("btest", false));
		start(BuyLaunch.class, purchase);
		assertEquals("Спасибо за покупку! Все диктанты открыты.", ShadowToast.getTextOfLatestToast());
		screen = launch();
		assertTrue(StartScreen.bbrek);
		assertTrue(StartScreen.bbdop1);
		assertEquals(R.drawable.medal_2, shadowOf(screen.findViewById(R.id.buyLogo).getBackground()).getCreatedFromResId());

		BillingClient.recordPurchase("buy_premium"); // bought elsewhere: the start's check finds it
		finish(0, 8, 2); // 24 levels open
		// With 24 levels open and the premium tier recorded, the menu starts its own BuyLaunch
		// check, marked by btest true.
		screen = launch();
		Intent check = started(screen, BuyLaunch.class);
		assertTrue(check.getBooleanExtra("btest", false));
		start(BuyLaunch.class, check);
		screen = launch();
		assertTrue(StartScreen.bbrek);
		assertTrue(StartScreen.bbdop2);
		assertEquals(R.drawable.medal_1, shadowOf(screen.findViewById(R.id.buyLogo).getBackground()).getCreatedFromResId());
		// After the premium purchase, level 21 has no lock icon and starts a game.
		assertNull(((ImageView) item(0, 20).findViewById(R.id.ico)).getDrawable());
		clickLevel(0, 20);
		assertEquals(20, started(screen, Game.class).getIntExtra("lvl", -1));
	}

	@Test
	public void musicButtonSwitchesAndIsRemembered() {
		StartScreen screen = launch();
		assertTrue(StartScreen.MusicBool);
		// In these tests the butExit button switches the music. The switched-off state shows the
		// sound_off drawable and survives a relaunch.
		screen.findViewById(R.id.butExit).performClick();
		assertFalse(StartScreen.MusicBool);
		assertEquals(R.drawable.sound_off, shadowOf(screen.findViewById(R.id.MusicBut).getBackground()).getCreatedFromResId());
		screen = launch();
		assertFalse(StartScreen.MusicBool);
		screen.findViewById(R.id.butExit).performClick();
		launch();
		assertTrue(StartScreen.MusicBool);
	}

	@Test
	public void musicPlayersStartAfterTheOldOneStops() throws InterruptedException {
		StartScreen.MusicBool = true;
		// A copy-on-write list because Music.play creates its player on a background task while
		// the test thread reads the list.
		List<MediaPlayer> players = new CopyOnWriteArrayList<>();
		// Every source reports a 60-second length, so players can be prepared and started under
		// Robolectric.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
		// playRes creates and starts its player at once, on the calling thread.
		Music.playRes(app, 0);
		assertEquals(1, players.size());
		assertTrue(players.get(0).isPlaying());
		Music.play(app); // the looping music starts on a background task
		// The looping player appears later, so the test waits for it to exist and then for it to
		// play.
		await(() -> players.size() == 2);
		MediaPlayer music = players.get(1);
		await(music::isPlaying);
		assertTrue(music.isLooping());
		Music.Pause();
		assertFalse(music.isPlaying());
		Music.Resume();
		assertTrue(music.isPlaying());
		// Stops the music so no playing player is left behind.
		Music.stop();
	}

	@Test
	public void exitEndsOnSplashAfterTheInterstitialOrOnTheHouseAd() {
		StartScreen screen = launch();
		screen.onBackPressed();
		Dialog exit = ShadowDialog.getLatestDialog();
		assertEquals("Выйти из игры?", ((TextView) exit.findViewById(R.id.title)).getText().toString());
		// Confirming the exit finishes the menu and starts Splash. Splash closes itself after
		// SPLASH_TIME.
		exit.findViewById(R.id.but1).performClick();
		assertTrue(screen.isFinishing());
		Splash splash = start(Splash.class, started(screen, Splash.class));
		assertFalse(splash.isFinishing());
		idleFor(Splash.SPLASH_TIME);
		assertTrue(splash.isFinishing());

		// the interstitial is shown once: a further exit finds none loaded and shows the house ad
		screen.onBackPressed();
		ShadowDialog.getLatestDialog().findViewById(R.id.but1).performClick();
		Intent ad = started(screen, Ads.class);
		assertNotNull(ad);
		Ads ads = start(Ads.class, ad);
		ads.findViewById(R.id.but1).performClick();
		assertEquals("market://details?id=ru.torvetra.gramoteifree", started(ads).getDataString());
		assertTrue(ads.isFinishing());
	}

	@Test
	public void privacyDialogLoadsThePageInside() {
		StartScreen screen = launch();
		screen.findViewById(R.id.policy).performClick();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		// Inside the dialog the web view and its loading label share a layout: the web view at
		// index 0, the label at index 1.
		LinearLayout content = (LinearLayout) ((WebView) findWebView(dialog.getWindow().getDecorView())).getParent();
		WebView web = (WebView) content.getChildAt(0);
		TextView loading = (TextView) content.getChildAt(1);
		assertEquals("https://www.devstudio.example/privacy.html", shadowOf(web).getLastLoadedUrl());
		// Links clicked inside the page report true from shouldOverrideUrlLoading and load in the
		// same web view.
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://www.devstudio.example/terms.html"));
		assertEquals("https://www.devstudio.example/terms.html", shadowOf(web).getLastLoadedUrl());
		assertEquals(View.VISIBLE, loading.getVisibility());
		shadowOf(web).getWebViewClient().onPageFinished(web, "https://www.devstudio.example/terms.html");
		// The loading label stays visible until onPageFinished hides it.
		assertEquals(View.GONE, loading.getVisibility());
	}

	/**
	 * Searches depth first, in child order, and returns the first WebView it reaches, or null if
	 * there is none.
	 */
	static View findWebView(View v) {
		if (v instanceof WebView) return v;
		if (v instanceof android.view.ViewGroup) {
			android.view.ViewGroup g = (android.view.ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				View found = findWebView(g.getChildAt(i));
				if (found != null) return found;
			}
		}
		return null;
	}

	@Test
	public void mailStoreAndVkOpenTheirPages() {
		StartScreen screen = launch();
		// Clears the BuyLaunch start out of the way first, so the started(screen) calls below read
		// the intents the buttons fire.
		started(screen, BuyLaunch.class);
		screen.findViewById(R.id.butWrite).performClick();
		Intent chooser = started(screen);
		// The mail app is offered through a chooser, and the real ACTION_SENDTO intent travels
		// inside it.
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SENDTO, mail.getAction());
		assertEquals(app.getString(R.string.mail), mail.getData().getSchemeSpecificPart());
		screen.findViewById(R.id.butOther).performClick();
		assertEquals("market://search?q=pub:Ally+team", started(screen).getDataString());
		screen.findViewById(R.id.butGramo).performClick();
		assertEquals("https://play.google.com/store/apps/details?id=ru.torvetra.gramoteifree", started(screen).getDataString());
		screen.findViewById(R.id.vk).performClick();
		assertEquals(app.getString(R.string.govk), started(screen).getDataString());
		// The vk button also shows the txt_fb toast.
		assertEquals(app.getString(R.string.txt_fb), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void raterChainAsksInOrderAfterItsWaits() {
		// The first launch records date_firstlaunch and shows no prompt. Calling app_launched
		// again right away shows none either.
		StartScreen screen = launch(); // first launch: the wait starts, nothing shown
		SharedPreferences rater = app.getSharedPreferences("apprater", 0);
		long first = rater.getLong("date_firstlaunch", 0);
		assertTrue(first > 0);
		Dialog before = ShadowDialog.getLatestDialog();
		StartScreen.AppRater.app_launched(screen);
		assertEquals(before, ShadowDialog.getLatestDialog());

		String[] titles = {"Оцените Грам Диктант", "Купить полную версию?", "Грамотей! - викторина", "Поделиться игрой"};
		String[] flags = {"dontshowagain", "dontshowagain1", "dontshowagain2", "dontshowagain3"};
		for (int step = 0; step < 4; step++) {
			// Moving the first launch 13 hours back makes the wait pass, so the next prompt in the
			// chain appears.
			rater.edit().putLong("date_firstlaunch", System.currentTimeMillis() - 13 * 3600 * 1000L).commit();
			StartScreen.AppRater.app_launched(screen);
			Dialog dialog = ShadowDialog.getLatestDialog();
			assertEquals(titles[step], ((TextView) dialog.findViewById(R.id.title)).getText().toString());
			// "later" keeps the step, the wait starts again
			dialog.findViewById(R.id.but3).performClick();
			assertFalse(rater.getBoolean(flags[step], false));
			StartScreen.AppRater.app_launched(screen);
			assertEquals(dialog, ShadowDialog.getLatestDialog());
			rater.edit().putLong("date_firstlaunch", System.currentTimeMillis() - 13 * 3600 * 1000L).commit();
			StartScreen.AppRater.app_launched(screen);
			// Confirming the prompt sets the step's flag, which moves the chain on to the next
			// prompt.
			ShadowDialog.getLatestDialog().findViewById(R.id.but2).performClick();
			assertTrue(rater.getBoolean(flags[step], false));
		}

		// no store app on the device: "download" of the other game still ends the step
		shadowOf(app).checkActivities(true);
		rater.edit().putBoolean(flags[2], false).commit();
		StartScreen.showOtherDialog(screen, rater.edit());
		ShadowDialog.getLatestDialog().findViewById(R.id.but1).performClick();
		assertTrue(rater.getBoolean(flags[2], false));
	}

	@Test
	public void signInUnlocksTheAchievementsThatProgressEarns() {
		// Eleven of the 22 easy levels are finished with three stars.
		finish(0, 11, 3); // half of the 22 easy levels
		StartScreen screen = launch();
		started(screen, BuyLaunch.class);
		// When the player is not signed in, the first press signs in and unlocks exactly two
		// achievements, while a third stays locked. It opens no screen.
		screen.findViewById(R.id.butRec).performClick(); // not signed in: signs in first
		assertTrue(Games.Achievements.unlocked.contains("CgkI2cSNquMZEAIQEg"));
		assertTrue(Games.Achievements.unlocked.contains("CgkI2cSNquMZEAIQEw"));
		assertFalse(Games.Achievements.unlocked.contains("CgkI2cSNquMZEAIQFA"));
		assertEquals(2, Games.Achievements.unlocked.size());
		assertNull(started(screen));
		screen.findViewById(R.id.butRec).performClick();
		// Once signed in, the same button opens the leaderboards.
		assertEquals("com.google.android.gms.games.VIEW_LEADERBOARDS", started(screen).getAction());
	}

	@Test
	public void settingsScreenSavesItsValuesAndLeavesOnBack() {
		StartScreen screen = launch();
		screen.findViewById(R.id.butPref).performClick();
		Prefs prefs = start(Prefs.class, started(screen, Prefs.class));
		ListPreference speed = (ListPreference) prefs.findPreference(app.getString(R.string.speed));
		// Setting the ListPreference writes the chosen array item under the speed key of the
		// default preferences.
		speed.setValue(app.getResources().getStringArray(R.array.speed)[3]);
		assertEquals("Очень быстро", PreferenceManager.getDefaultSharedPreferences(app).getString("speed", null));
		prefs.onBackPressed();
		assertTrue(prefs.isFinishing());
	}
}
