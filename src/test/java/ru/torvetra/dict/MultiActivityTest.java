/*
 * Tests the turn-based network game by simulating two devices inside one Robolectric process, with
 * the data kept in the Firebase Realtime Database. device swaps the contents of the app's
 * preferences file between players. signIn and answer rebuild MultiActivity and answer its
 * account-picker request. read fetches one database path with a single-value listener. firstTurn
 * opens a new room and answers every gap right. The tests then check the room markers under rooms,
 * roomsplay, roomsfin and each player's own entries, the Turn payload decoded by Turn.unpersist,
 * and the rating that MultiActivity.Get("multirait") returns. device has to be called before each
 * player's signIn, so that each player keeps their own stored values.
 */
package ru.torvetra.dict;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.TextView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ru.torvetra.multi.MultiActivity;
import ru.torvetra.multi.Turn;

/** Сетевая игра: два игрока входят по очереди в одном процессе, каждый на своём "устройстве". */
public class MultiActivityTest extends AppTest {
	/**
	 * Saved copy of each player's preferences file, keyed by player name. current is the player
	 * whose values are live in the file right now.
	 */
	private final Map<String, Map<String, ?>> devices = new HashMap<>();
	private String current;
	private ActivityController<MultiActivity> screen;

	/** Настройки игры на устройстве игрока: одно устройство - один файл настроек. */
	void device(String player) {
		SharedPreferences prefs = app.getSharedPreferences(PreferencesKeys.PrefsName, Context.MODE_PRIVATE);
		// Saves the outgoing player's values before the file is cleared. On the first call current
		// is null, so nothing is saved.
		if (current != null) devices.put(current, new HashMap<>(prefs.getAll()));
		// Clearing first means that a player seen for the first time starts with an empty file.
		SharedPreferences.Editor e = prefs.edit().clear();
		Map<String, ?> saved = devices.get(player);
		if (saved != null) {
			for (Map.Entry<String, ?> entry : saved.entrySet()) {
				// Only String, Boolean and Integer values are copied back. Any other stored type
				// is lost at the switch.
				if (entry.getValue() instanceof String) e.putString(entry.getKey(), (String) entry.getValue());
				if (entry.getValue() instanceof Boolean) e.putBoolean(entry.getKey(), (Boolean) entry.getValue());
				if (entry.getValue() instanceof Integer) e.putInt(entry.getKey(), (Integer) entry.getValue());
			}
		}
		// commit writes at once, so the activity built next reads this player's values.
		e.commit();
		current = player;
	}

	/** Экран сетевой игры; хост отвечает на вход аккаунтом account (null - вход не удался). */
	MultiActivity signIn(String account) {
		Intent answer = new Intent();
		// Without an account name the answer is still RESULT_OK, which is how a failed sign-in is
		// modelled.
		if (account != null) answer.putExtra(AccountManager.KEY_ACCOUNT_NAME, account);
		return answer(answer);
	}

	/** Экран сетевой игры; выбор аккаунта отвечает answer (null - игрок вышел из выбора). */
	MultiActivity answer(Intent answer) {
		// Takes down the previous screen first, so only one MultiActivity is alive at a time.
		if (screen != null) screen.pause().stop().destroy();
		screen = Robolectric.buildActivity(MultiActivity.class, new Intent().putExtra("fromstart", false)).setup();
		MultiActivity m = screen.get();
		// The activity's first request for a result is the account chooser, and the code answers
		// exactly that request.
		ShadowActivity.IntentForResult request = shadowOf(m).getNextStartedActivityForResult();
		// A null answer is delivered as a cancel, as when the player leaves the chooser.
		shadowOf(m).receiveResult(request.intent, answer == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK, answer);
		idle();
		return m;
	}

	static Object read(String path) {
		// A one-slot array lets the listener hand the value back. It stays null if the path holds
		// nothing or the read is cancelled.
		final Object[] value = new Object[1];
		FirebaseDatabase.getInstance().getReference(path).addListenerForSingleValueEvent(new ValueEventListener() {
			public void onDataChange(DataSnapshot snapshot) {
				value[0] = snapshot.getValue();
			}

			public void onCancelled(DatabaseError error) {
			}
		});
		// The listener only runs when the looper is idled, so read returns after that.
		idle();
		return value[0];
	}

	static String only(String path) {
		Map<?, ?> children = (Map<?, ?>) read(path);
		// Asserts there is exactly one child, then returns that child's key, which in these tests
		// is the room id.
		assertEquals(1, children.size());
		return (String) children.keySet().iterator().next();
	}

	static String field(MultiActivity m) {
		return ((TextView) m.findViewById(R.id.name_field)).getText().toString();
	}

	static int koef(int level) {
		// The test's own table of rating stakes per level; a finished game moves a rating by half
		// the stake. For level 1 the stake is 40, so a player starts at 1000 and drops to 980.
		return new int[]{60, 40, 60, 80, 100}[level];
	}

	/** Первый ход игрока: быстрая игра без ждущей комнаты, все ответы верны. */
	Game firstTurn(MultiActivity m) {
		// quick_match with no room waiting makes this player the one who opens the room, which the
		// MultiFirst extra confirms.
		m.findViewById(R.id.quick_match).performClick();
		idle();
		Intent turn = started(m, Game.class);
		assertTrue(turn.getBooleanExtra("MultiFirst", false));
		Game game = start(Game.class, turn);
		for (String[] gap : GameTest.gaps(game.text)) GameTest.tap(game, gap[0]);
		// Idles once more so the finished turn is written to the database before the caller reads
		// it.
		idle();
		return game;
	}

	@Test
	public void twoPlayersPlayByTurnsAndBothRatingsChange() {
		device("Alexander");
		MultiActivity m = signIn("Alexander");
		assertEquals("Ваш счет он-лайн рекордов: 1000", field(m));
		Game first = firstTurn(m);
		assertTrue(first.isFinishing());
		int level = first.getIntent().getIntExtra("MultiLevel", 0);
		assertEquals("Уровень " + level, ((TextView) first.findViewById(R.id.game_player)).getText().toString());
		String room = only("rooms");
		assertEquals("Alexander", read("rooms/" + room + "/player1"));
		// The room's data field holds a persisted Turn as a string. Its MultiMas is the played
		// text, and its Score is the number of right answers.
		Turn made = Turn.unpersist(((String) read("rooms/" + room + "/data")).getBytes());
		assertEquals(first.text, made.MultiMas);
		assertEquals(first.right.length, made.Score);
		// An empty string under the player's rooms entry marks the room as theirs.
		assertEquals("", read("players/Alexander/rooms/" + room));
		// Making the first turn already takes half the stake off the rating, before the opponent
		// plays.
		assertEquals(1000 - koef(level) / 2, MultiActivity.Get("multirait"));

		device("Ekaterina");
		m = signIn("Ekaterina");
		assertEquals("Ваш счет он-лайн рекордов: 1000", field(m));
		// With one room waiting, the second player's quick_match joins it instead of opening a new
		// one.
		m.findViewById(R.id.quick_match).performClick();
		idle();
		Game second = start(Game.class, started(m, Game.class));
		assertEquals(first.text, second.text);
		assertArrayEquals(first.MasMode1, second.MasMode1);
		// The second player gets the same text and the same button sets. The first gap's buttons,
		// joined with "|", equal MasMode1[0].
		assertEquals(first.MasMode1[0], String.join("|", GameTest.buttons(second)));
		assertEquals("Уровень " + level, ((TextView) second.findViewById(R.id.game_player)).getText().toString());
		List<String[]> gaps = GameTest.gaps(second.text);
		// Every gap gets its wrong variant, so the second player scores 0 against the full count.
		for (String[] gap : gaps) GameTest.tap(second, gap[1]);
		idle();
		String result = ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.text)).getText().toString();
		assertEquals("Ваш счёт: 0, счёт противника: " + gaps.size() + ".\nВы проиграли.\nОтветы противника: "
				+ String.join(", ", first.right), result);
		// The finished game leaves rooms, roomsplay and the second player's roomsplay entry. It
		// moves to roomsfin and is marked under the first player's roomsfin.
		assertNull(read("rooms"));
		assertNull(read("roomsplay"));
		assertNull(read("players/Ekaterina/roomsplay"));
		assertEquals("", read("players/Alexander/roomsfin/" + room));
		Turn finished = Turn.unpersist(((String) read("roomsfin/" + room + "/data")).getBytes());
		assertEquals(1, finished.zn, 0);
		assertEquals(room, finished.MatchId);
		// The loser's rating reads the same value the first player had after their turn.
		assertEquals(1000 - koef(level) / 2, MultiActivity.Get("multirait"));

		device("Alexander");
		m = signIn("Alexander");
		m.findViewById(R.id.check_games).performClick();
		idle();
		// check_games lists finished games, and choosing the first one shows its MultiOtvet text.
		shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(0);
		idle();
		TextView shown = ShadowDialog.getLatestDialog().findViewById(R.id.text);
		assertEquals(finished.MultiOtvet, shown.getText().toString());
		assertTrue(finished.MultiOtvet.contains("Вы победили!"));
		// Seeing the result raises the winner from the stake already paid to 1000 plus half the
		// stake.
		assertEquals(1000 + koef(level) / 2, MultiActivity.Get("multirait"));
		assertEquals("Ваш счет он-лайн рекордов: " + (1000 + koef(level) / 2), field(m));
		// The finished entry is removed once it is seen. A second check therefore finds no games
		// and leaves the rating unchanged.
		assertNull(read("roomsfin"));
		m.findViewById(R.id.check_games).performClick();
		idle();
		assertEquals("Новых игр нет.", ShadowToast.getTextOfLatestToast());
		assertEquals(1000 + koef(level) / 2, MultiActivity.Get("multirait"));
	}

	@Test
	public void gameLeftUnfinishedGivesTheOpponentTheWinAtTheNextSignIn() {
		device("Vladislav");
		firstTurn(signIn("Vladislav"));
		String room = only("rooms");
		device("Stanislav");
		MultiActivity m = signIn("Stanislav");
		m.findViewById(R.id.quick_match).performClick();
		idle();
		// The second player's turn is opened but never played, which leaves a roomsplay marker
		// behind.
		assertNotNull(started(m, Game.class)); // the turn is never played
		assertEquals("", read("players/Stanislav/roomsplay/" + room));
		// Signing in again with that marker still there settles the room as a surrender: the
		// opponent's result says they won.
		signIn("Stanislav");
		Turn finished = Turn.unpersist(((String) read("roomsfin/" + room + "/data")).getBytes());
		assertEquals(1, finished.zn, 0);
		assertEquals("Stanislav сдался.\nВы победили!", finished.MultiOtvet);
		assertEquals("", read("players/Vladislav/roomsfin/" + room));
		assertNull(read("players/Stanislav/roomsplay"));
	}

	@Test
	public void difficultyLeaderboardAndFailedSignIn() {
		device("Yaroslava");
		MultiActivity m = signIn("Yaroslava");
		m.findViewById(R.id.pref_match).performClick();
		// Item 2 of the difficulty list is stored as levelMultilevel = 2.
		shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(2);
		assertEquals("Сложность сохранена", ShadowToast.getTextOfLatestToast());
		assertEquals(2, app.getSharedPreferences(PreferencesKeys.PrefsName, 0).getInt("levelMultilevel", -1));

		m.findViewById(R.id.rec_match).performClick();
		idle();
		assertEquals("com.google.android.gms.games.VIEW_LEADERBOARDS", shadowOf(m).getNextStartedActivityForResult().intent.getAction());

		// Both a sign-in answer with no account and a cancelled chooser finish the activity.
		assertTrue(signIn(null).isFinishing());
		assertTrue(answer(null).isFinishing());
	}

	@Test
	public void turnPersistsEveryFieldAndDefaultsForNull() {
		Turn turn = new Turn();
		// The strings hold "//" and "|", so the round trip must keep these characters.
		turn.MultiOtvet = "о//а";
		turn.MultiMas = "К[о|а]т";
		turn.MasMode1 = "о|а";
		turn.MatchId = "Alexander1";
		turn.Name = "Alexander";
		turn.Score = 3;
		turn.GlobScore = 1020;
		turn.MultiLevel = 4;
		turn.zn = 0.5;
		Turn back = Turn.unpersist(turn.persist());
		assertEquals("о//а", back.MultiOtvet);
		assertEquals("К[о|а]т", back.MultiMas);
		assertEquals("о|а", back.MasMode1);
		assertEquals("Alexander1", back.MatchId);
		assertEquals("Alexander", back.Name);
		assertEquals(3, back.Score);
		assertEquals(1020, back.GlobScore);
		assertEquals(4, back.MultiLevel);
		assertEquals(0.5, back.zn, 0);

		// A fresh Turn keeps its null strings through the round trip, and unpersist(null) gives a
		// Turn with default fields.
		Turn empty = Turn.unpersist(new Turn().persist());
		assertNull(empty.MultiOtvet);
		assertNull(empty.MultiMas);
		assertNull(empty.Name);
		Turn none = Turn.unpersist(null);
		assertNull(none.MatchId);
		assertEquals(0, none.Score);
	}
}
