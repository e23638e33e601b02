/*
 * Robolectric tests of the dictation game screen, played through its row of letter buttons. The
 * gaps helper reads the bracketed choices out of a level text, with the right letter first, and
 * tap clicks the button with that label, so each test can answer a gap right or wrong. After
 * playing, the tests check the shown text, the result dialog and the progress read back through
 * StartScreen.OSHget. level starts Game straight from an Intent that carries the same extras the
 * start screen sends. Static flags on Game and StartScreen are set and read between steps, so the
 * order of steps inside a test matters.
 */
package ru.torvetra.dict;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.preference.PreferenceManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Экран диктанта. */
public class GameTest extends AppTest {

	/** Варианты каждого пропуска текста, верный первым. */
	static List<String[]> gaps(String text) {
		// Keeps the text's order, so index i is the i-th gap the player meets; a text with no
		// brackets gives an empty list.
		List<String[]> gaps = new ArrayList<>();
		// Group 1 is everything between a "[" and the next "]". Splitting it on "|" turns
		// "К[о|а]т" into one gap {"о", "а"}.
		Matcher m = Pattern.compile("\\[([^\\]]+)\\]").matcher(text);
		while (m.find()) gaps.add(m.group(1).split("\\|"));
		return gaps;
	}

	static List<String> buttons(Game game) {
		LinearLayout row = game.findViewById(R.id.game_buttons);
		List<String> letters = new ArrayList<>();
		// Assumes every child of the row is a Button; the labels come back in row order.
		for (int i = 0; i < row.getChildCount(); i++) letters.add(((Button) row.getChildAt(i)).getText().toString());
		return letters;
	}

	static void tap(Game game, String letter) {
		LinearLayout row = game.findViewById(R.id.game_buttons);
		for (int i = 0; i < row.getChildCount(); i++) {
			// The first button with an equal label is clicked, so a repeated label only ever
			// reaches its first button.
			if (((Button) row.getChildAt(i)).getText().toString().equals(letter)) {
				row.getChildAt(i).performClick();
				return;
			}
		}
		// Fails the test and lists the labels on offer, which shows at once which letter was
		// missing.
		throw new AssertionError("no button " + letter + " in " + buttons(game));
	}

	static String text(Game game, int id) {
		return ((TextView) game.findViewById(id)).getText().toString();
	}

	/**
	 * page is the 1-based tab number that Game gets as mPage. The start screen sends mPage 1 for a
	 * level on tab 0, so level(1, lvl, …) plays the easy tab.
	 */
	static Game level(int page, int lvl, int mode, int players) {
		return start(Game.class, new Intent(org.robolectric.RuntimeEnvironment.getApplication(), Game.class).putExtra("lvl", lvl)
				.putExtra("mPage", page).putExtra("mode", mode).putExtra("numberPlayers", players).putExtra("Multi", false));
	}

	@Test
	public void levelPlayedToTheEndStoresProgressPointsAndOpensLevels() {
		StartScreen screen = launch();
		StartScreenTest.clickLevel(0, 0);
		Game game = start(Game.class, started(screen, Game.class));
		List<String[]> gaps = gaps(PK.game[0]);
		assertEquals("К_рова д_ёт м_локо.", text(game, R.id.game_text));
		tap(game, gaps.get(0)[0]);
		// Gap 1 is answered with its second, wrong variant. The assertion below shows that the gap
		// is still filled with the right letter.
		tap(game, gaps.get(1)[1]); // wrong: the right letter is shown in its place
		assertEquals("Корова даёт м_локо.", text(game, R.id.game_text));
		tap(game, gaps.get(2)[0]);
		Dialog result = ShadowDialog.getLatestDialog();
		// Two right answers and one mistake give 2 points and two stars.
		assertEquals("Правильно: 2\nОшибок: 1\nОчки: 2\nЗвёзды: ★★", ((TextView) result.findViewById(R.id.text)).getText().toString());
		// The level's stored value is 10 plus its stars, so 12 means two stars. Key -1 holds the
		// running total of points.
		assertEquals(12, StartScreen.OSHget(0));
		assertEquals(2, StartScreen.OSHget(-1));

		// a replay with more mistakes keeps the better stars but still adds its points
		result.findViewById(R.id.but1).performClick();
		tap(game, gaps.get(0)[1]);
		tap(game, gaps.get(1)[1]);
		tap(game, gaps.get(2)[0]);
		assertEquals(12, StartScreen.OSHget(0));
		// The replay has one right answer. The total grows from 2 to 3, but the level's 12 stays
		// because one star is worse.
		assertEquals(3, StartScreen.OSHget(-1));
		ShadowDialog.getLatestDialog().findViewById(R.id.but2).performClick();
		assertTrue(game.isFinishing());

		launch();
		assertEquals("1) ★★", StartScreenTest.label(0, 0));
		// The points label is left-padded to four characters, so 3 shows as "   3".
		assertEquals("   3", ((TextView) launch().findViewById(R.id.butpoints_text)).getText().toString());
	}

	@Test
	public void finishedLevelsOpenTheNextOnesAndShareIsOffered() {
		launch();
		for (int lvl = 0; lvl < 4; lvl++) {
			Game game = level(1, lvl, 0, 1);
			for (String[] gap : gaps(PK.game[lvl])) tap(game, gap[0]);
			Button share = ShadowDialog.getLatestDialog().findViewById(R.id.but3);
			assertTrue(share.isShown());
			// Answering every gap right stores 13, which is three stars.
			assertEquals(13, StartScreen.OSHget(lvl));
		}
		launch();
		// Four levels with stored results open sixteen, so level 17 (index 16) still reads as
		// closed.
		assertEquals("16) ", StartScreenTest.label(0, 15)); // 4 finished open 16 levels
		assertEquals("17) закрыт", StartScreenTest.label(0, 16));

		// Switches the dif2 preference off before a level where every answer is wrong. In that
		// case the share button stays hidden, and the level still stores 11.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean(app.getString(R.string.dif2), false).commit();
		Game game = level(1, 4, 0, 1);
		for (String[] gap : gaps(PK.game[4])) tap(game, gap[1]);
		assertFalse(ShadowDialog.getLatestDialog().findViewById(R.id.but3).isShown());
		assertEquals(11, StartScreen.OSHget(4));
	}

	@Test
	public void modeOneOffersFourToEightButtonsWithTheRightLetter() {
		launch();
		// Mode 1 on page 3, in contrast with mode 0, which offers only two buttons.
		Game game = level(3, 0, 1, 1);
		for (String[] gap : gaps(PK.game[0])) {
			List<String> offered = buttons(game);
			// For every gap, mode 1 must offer between four and eight buttons, and all of the
			// gap's variants must be among them.
			assertTrue(offered.toString(), offered.size() >= 4 && offered.size() <= 8);
			for (String letter : gap) assertTrue(offered.contains(letter));
			tap(game, gap[0]);
		}
		game = level(1, 0, 0, 1);
		assertEquals(2, buttons(game).size());
	}

	/**
	 * Advances the main looper one second at a time, so each timer tick runs on its own instead of
	 * being merged into one jump.
	 */
	static void seconds(int n) {
		for (int i = 0; i < n; i++) idleFor(1000);
	}

	@Test
	public void clockCountsAMistakeWhenTimeRunsOutAndStandsForAHint() {
		launch();
		String[] speeds = app.getResources().getStringArray(R.array.speed);
		// The speed[4] entry gives a five-second clock for each gap, and the script[2] entry makes
		// the text monospace, as the next two assertions show.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putString(app.getString(R.string.speed), speeds[4])
				.putString(app.getString(R.string.script), app.getResources().getStringArray(R.array.script)[2]).commit();
		Game game = level(1, 0, 0, 1);
		assertEquals(Typeface.MONOSPACE, ((TextView) game.findViewById(R.id.game_text)).getTypeface());
		assertEquals("5 с", text(game, R.id.game_timer));
		// After four of the five seconds the clock shows 1 second left, and the game is still on
		// the first gap.
		seconds(4);
		assertEquals("1 с", text(game, R.id.game_timer));
		assertEquals(0, game.idx);
		// When the fifth second runs out, the game moves on to gap 1 and counts the timeout as a
		// mistake.
		seconds(1);
		assertEquals(1, game.idx);
		assertEquals(1, game.mistakes);
		// While timerHelp is set the clock does not run: thirty seconds pass with no advance.
		Game.timerHelp = true;
		seconds(30);
		assertEquals(1, game.idx);
		// Clearing the flag lets the clock run again, and five more seconds bring a second
		// mistake.
		Game.timerHelp = false;
		seconds(5);
		assertEquals(2, game.mistakes);
	}

	@Test
	public void hintComesThroughTheRewardedVideoOrAtOnceWhenPurchased() {
		launch(); // loads the rewarded video
		Game game = level(1, 1, 0, 1);
		// A rewarded video is already loaded, so the hint fills the current gap at once. The index
		// advances with no mistake and no score.
		game.findViewById(R.id.game_hint).performClick(); // the video is loaded: shown at once
		assertEquals(1, game.idx);
		assertEquals(0, game.mistakes);
		assertEquals("Счёт: 0", text(game, R.id.game_score));
		assertTrue(text(game, R.id.game_text).startsWith("Мы водили"));
		assertFalse(Game.timerHelp);

		// No video is loaded for this second hint. A progress dialog appears, and timerHelp stops
		// the clock while the game waits.
		game.findViewById(R.id.game_hint).performClick(); // none loaded: waits for it
		assertTrue(StartScreen.DialogWaitLoading);
		assertTrue(Game.progressDialog2.isShowing());
		assertTrue(Game.timerHelp);
		// Once the load completes, the dialog closes, both flags clear and the gap is filled,
		// while player 1's score stays 0.
		idle();
		assertFalse(Game.progressDialog2.isShowing());
		assertFalse(StartScreen.DialogWaitLoading);
		assertEquals(2, game.idx);
		assertEquals(0, game.scores[0]);

		// With bbrek set, which the start-screen tests set after a purchase, the hint is applied
		// with no video, and CanWatchHint is left as it was.
		StartScreen.bbrek = true;
		StartScreen.CanWatchHint = false;
		game.findViewById(R.id.game_hint).performClick();
		assertEquals(3, game.idx);
		assertFalse(StartScreen.CanWatchHint);
	}

	@Test
	public void twoPlayersAlternateAndTheWinnerIsNamed() {
		launch();
		Game game = level(1, 1, 0, 2);
		List<String[]> gaps = gaps(PK.game[1]);
		for (int i = 0; i < gaps.size(); i++) {
			// Gap i belongs to player i % 2 + 1, so the players alternate from gap 0.
			assertEquals("Ход игрока " + (i % 2 + 1), text(game, R.id.game_player));
			// Only odd gaps from 3 on get the wrong letter. With four gaps, player 1 answers gaps
			// 0 and 2 right, and player 2 answers gap 1 right and gap 3 wrong, for a score of 2 to
			// 1.
			tap(game, gaps.get(i)[i % 2 == 1 && i > 1 ? 1 : 0]);
		}
		Dialog result = ShadowDialog.getLatestDialog();
		assertEquals("Победил игрок 1!", ((TextView) result.findViewById(R.id.title)).getText().toString());
		assertTrue(((TextView) result.findViewById(R.id.text)).getText().toString().endsWith("Игрок 1: 2, игрок 2: 1"));
		result.findViewById(R.id.but1).performClick();
		// Gaps 0 and 1 are answered right and the later ones wrong. Each player then has one right
		// answer and one wrong one, and the game ends in a draw.
		for (int i = 0; i < gaps.size(); i++) tap(game, gaps.get(i)[i < 2 ? 0 : 1]);
		assertEquals("Ничья!", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.title)).getText().toString());
	}
}
