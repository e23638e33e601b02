/*
 * Runs one dictation round. start() splits the text at bracketed gaps into literal parts and
 * answers, builds the letter choices for each gap, then showGap() draws the text and one button
 * per letter for the current gap. Each tap or timeout goes through answer(), which scores the gap
 * or marks it wrong and advances idx. Once every gap is done, end() stores stars and the running
 * total through StartScreen, or endMulti() hands the turn to MultiActivity. A one-second tick
 * counts down each gap and pauses while timerHelp is set. The static game reference lets Help()
 * fill a gap from outside.
 */
package ru.torvetra.dict;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.res.ResourcesCompat;

import com.flurry.android.FlurryAgent;
import com.google.android.gms.ads.AdRequest;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import ru.torvetra.multi.MultiActivity;

/**
 * Экран диктанта. Текст с пропусками вида [верно|неверно…], под ним по кнопке на каждую
 * предложенную букву. Уровень приходит из сетки (lvl, mPage, mode, numberPlayers, Multi)
 * или из сетевой игры (MultiActivity.GoPlay).
 */
public class Game extends Activity {
	/**
	 * While true, the tick still redraws and reschedules but stops counting down. hint() sets it
	 * while waiting for a hint video; Help(), start() and a cancel by the player clear it.
	 */
	public static boolean timerHelp;
	public static ProgressDialog progressDialog2;
	/**
	 * Set in onCreate and cleared in onDestroy only if it still points here, so destroying an
	 * older screen never clears a newer one.
	 */
	static Game game; // идущая игра, для Help()

	/**
	 * Group 1 is everything between brackets, and nested brackets are not supported. Example:
	 * "к[о|а]рова" gives parts "к" and "рова", answer "о" and options [о, а].
	 */
	static final Pattern GAP = Pattern.compile("\\[([^\\]]+)\\]");
	/**
	 * Pool of filler letters that offer() draws from in mode 1.
	 */
	static final String LETTERS = "абвгдеёжзийклмнопрстуфхцчшщъыьэюя";
	// Секунды на пропуск для скоростей 1..5
	static final int[] SECONDS = {20, 15, 10, 7, 5};

	/**
	 * mPage picks the text table and is part of the progress key, and lvl indexes that table. mode
	 * 1 adds random letters, and numberPlayers 2 alternates turns.
	 */
	int mPage, lvl, mode, numberPlayers;
	boolean Multi, MultiFirst;
	String text;
	/**
	 * After start() this always holds one more entry than right: the text before each gap, plus
	 * the tail.
	 */
	List<String> parts = new ArrayList<>();
	String[] right;
	String[] MasMode1; // предложенные буквы каждого пропуска, через "|"
	String[] MultiOtvet; // выбранные буквы
	boolean[] marked; // пропуск с ошибкой
	/**
	 * idx equal to right.length means the round is over, and answer, Help, hint and the tick all
	 * check for it.
	 */
	int idx, mistakes, seconds, remaining;
	/**
	 * One score per player. In single-player mode only scores[0] grows.
	 */
	int[] scores = new int[2];
	boolean keyClick;
	Dialog resultDialog;

	private TextView textView, scoreView, timerView, playerView;
	private LinearLayout buttons;
	private final Handler handler = new Handler(Looper.getMainLooper());
	/**
	 * Reschedules itself each second until the last gap. When remaining reaches zero, answer(null)
	 * records a miss and showGap resets remaining. Example: at 10 seconds, ten ticks without a tap
	 * count one mistake.
	 */
	private final Runnable tick = new Runnable() {
		public void run() {
			if (idx < right.length) {
				if (!timerHelp) {
					remaining--;
					if (remaining <= 0) {
						answer(null);
					}
				}
				timerView.setText(remaining + " с");
				handler.postDelayed(this, 1000);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.game);
		FlurryAgent.logEvent("PageGame");
		textView = findViewById(R.id.game_text);
		scoreView = findViewById(R.id.game_score);
		timerView = findViewById(R.id.game_timer);
		playerView = findViewById(R.id.game_player);
		buttons = findViewById(R.id.game_buttons);
		findViewById(R.id.game_hint).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				hint();
			}
		});

		Intent intent = getIntent();
		mPage = intent.getIntExtra("mPage", 1);
		mode = intent.getIntExtra("mode", 0);
		numberPlayers = intent.getIntExtra("numberPlayers", 1);
		Multi = intent.getBooleanExtra("Multi", false);
		MultiFirst = intent.getBooleanExtra("MultiFirst", false);
		// Pages 1 and 3 read PK.game, and every other page reads PK.game2.
		String[] table = (mPage == 1 || mPage == 3) ? PK.game : PK.game2;
		// The second player of a network game receives the text itself. Everyone else indexes the
		// table, and the first network player reads lvl from the extra keyed by an empty string.
		if (Multi && !MultiFirst) {
			text = intent.getStringExtra("MultiMas");
		} else {
			lvl = Multi ? intent.getIntExtra("", 0) : intent.getIntExtra("lvl", 0);
			text = table[lvl];
		}

		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		keyClick = prefs.getBoolean(getString(R.string.dif1), true);
		String[] speeds = getResources().getStringArray(R.array.speed);
		// The position of the stored value in R.array.speed selects the SECONDS entry, so both
		// must keep the same order. An unmatched value leaves 15 seconds, for example.
		String speed = prefs.getString(getString(R.string.speed), speeds[1]);
		seconds = SECONDS[1];
		for (int i = 0; i < speeds.length; i++) {
			if (speed.equals(speeds[i])) seconds = SECONDS[i];
		}
		String[] scripts = getResources().getStringArray(R.array.script);
		// A value equal to scripts[0], or to none of the entries, keeps the layout's default
		// typeface.
		String font = prefs.getString(getString(R.string.script), "ARBAT");
		if (font.equals(scripts[1])) textView.setTypeface(Typeface.SERIF);
		if (font.equals(scripts[2])) textView.setTypeface(Typeface.MONOSPACE);
		if (font.equals(scripts[3])) textView.setTypeface(ResourcesCompat.getFont(this, R.font.bloggersanscustom));

		// Set before start() so that Help() can reach this screen as soon as gaps are shown.
		game = this;
		start();
	}

	/** Разбирает текст, готовит буквы каждого пропуска и начинает с первого. */
	void start() {
		// start() is also reused by the replay button, so it resets every piece of round state,
		// not only the text.
		parts.clear();
		List<String> answers = new ArrayList<>();
		List<String[]> options = new ArrayList<>();
		Matcher m = GAP.matcher(text);
		int from = 0;
		while (m.find()) {
			parts.add(text.substring(from, m.start()));
			// The first variant is the correct answer, so bracket order matters. offer() later
			// shuffles it among the others.
			String[] variants = m.group(1).split("\\|");
			answers.add(variants[0]);
			options.add(variants);
			from = m.end();
		}
		// Tail after the last gap. With no gaps, parts holds the whole text, right is empty, and
		// showGap ends the round at once.
		parts.add(text.substring(from));
		right = answers.toArray(new String[0]);
		MasMode1 = new String[right.length];
		// The second network player gets the first player's letter sets, joined by "//", so both
		// see the same buttons. Gaps beyond that list get freshly offered letters.
		String given = Multi && !MultiFirst ? getIntent().getStringExtra("") : null;
		String[] givenMas = given == null ? null : given.split("//");
		for (int i = 0; i < right.length; i++) {
			if (givenMas != null && i < givenMas.length) {
				MasMode1[i] = givenMas[i];
			} else {
				MasMode1[i] = join(offer(options.get(i)));
			}
		}
		MultiOtvet = new String[right.length];
		marked = new boolean[right.length];
		idx = 0;
		mistakes = 0;
		scores = new int[2];
		timerHelp = false;
		// Removing the callback before posting keeps a replay from running two ticks at once.
		handler.removeCallbacks(tick);
		showGap();
		handler.postDelayed(tick, 1000);
	}

	/** Режим 0 - буквы из скобок; режим 1 - добавлены случайные буквы, всего от 4 до 8, вперемешку. */
	List<String> offer(String[] variants) {
		List<String> letters = new ArrayList<>();
		Collections.addAll(letters, variants);
		if (mode == 1) {
			// The target is 4 to 8 letters, but never fewer than the bracket variants. Example:
			// two variants and a draw of 6 add four distinct letters that are not already present.
			int count = Math.max(letters.size(), 4 + (int) (Math.random() * 5));
			while (letters.size() < count) {
				String letter = String.valueOf(LETTERS.charAt((int) (Math.random() * LETTERS.length())));
				if (!letters.contains(letter)) letters.add(letter);
			}
		}
		Collections.shuffle(letters);
		return letters;
	}

	/**
	 * The "|" separator must match the split in showGap, so no offered letter may contain it.
	 */
	static String join(List<String> letters) {
		StringBuilder sb = new StringBuilder();
		for (String l : letters) {
			if (sb.length() > 0) sb.append('|');
			sb.append(l);
		}
		return sb.toString();
	}

	/**
	 * With two players, turns alternate by gap: an even idx belongs to player 1 and an odd idx to
	 * player 2.
	 */
	int player() {
		return numberPlayers == 2 ? idx % 2 : 0;
	}

	void showGap() {
		render();
		scoreView.setText(numberPlayers == 2 ? "Счёт " + scores[0] + ":" + scores[1] : "Счёт: " + scores[0]);
		buttons.removeAllViews();
		// The end is detected here rather than in answer(), so timeouts and Help() also finish the
		// round.
		if (idx >= right.length) {
			handler.removeCallbacks(tick);
			end();
			return;
		}
		playerView.setText(numberPlayers == 2 ? "Ход игрока " + (player() + 1) : "Уровень " + (Multi ? getIntent().getIntExtra("MultiLevel", mPage) : lvl + 1));
		remaining = seconds;
		timerView.setText(remaining + " с");
		for (final String letter : MasMode1[idx].split("\\|")) {
			Button b = new Button(this);
			b.setText(letter);
			b.setAllCaps(false);
			b.setTextSize(22);
			b.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if (keyClick) Music.playClick(Game.this);
					answer(letter);
				}
			});
			// Zero width with weight 1 gives every letter button an equal share of the row.
			buttons.addView(b, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
		}
	}

	/** Текст с заполненными пропусками; текущий пропуск выделен, ошибки показаны верной буквой красным. */
	void render() {
		// Finished gaps always show the correct answer, green when it was right and underlined in
		// the gap colour when it was wrong. The current gap is a highlighted underscore, and later
		// gaps are plain underscores.
		SpannableStringBuilder sb = new SpannableStringBuilder();
		for (int i = 0; i < right.length; i++) {
			sb.append(parts.get(i));
			int s = sb.length();
			if (i < idx) {
				sb.append(right[i]);
				sb.setSpan(new ForegroundColorSpan(marked[i] ? getResources().getColor(R.color.gap) : Color.rgb(0x2E, 0x7D, 0x32)), s, sb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				if (marked[i]) sb.setSpan(new UnderlineSpan(), s, sb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			} else {
				sb.append("_");
				if (i == idx) sb.setSpan(new BackgroundColorSpan(getResources().getColor(R.color.white_blue)), s, sb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
		sb.append(parts.get(right.length));
		textView.setText(sb);
	}

	/** Ответ на текущий пропуск; null - время вышло. */
	void answer(String letter) {
		// Ignores taps or a late tick that arrive after the last gap.
		if (idx >= right.length) return;
		MultiOtvet[idx] = letter == null ? "" : letter;
		// A null letter never equals the answer, so a timeout counts as a mistake. The empty
		// string stored above records it in MultiOtvet.
		if (right[idx].equals(letter)) {
			scores[player()]++;
		} else {
			mistakes++;
			marked[idx] = true;
		}
		idx++;
		showGap();
	}

	/** Подсказка: верная буква в текущий пропуск, без очка. */
	public static void Help() {
		timerHelp = false;
		Game g = game;
		if (g != null && g.idx < g.right.length) {
			g.MultiOtvet[g.idx] = g.right[g.idx];
			g.idx++;
			g.showGap();
		}
	}

	/**
	 * Players with StartScreen.bbrek get the answer at once. Others pause the timer, then either
	 * see a loaded rewarded ad or get a progress dialog while a load starts. isLoading keeps a
	 * second load from starting.
	 */
	void hint() {
		FlurryAgent.logEvent("GameHint");
		if (idx >= right.length) return;
		if (StartScreen.bbrek) {
			Help();
			return;
		}
		timerHelp = true;
		StartScreen.CanWatchHint = false;
		if (StartScreen.mAd != null && StartScreen.mAd.isLoaded()) {
			StartScreen.DialogWaitLoading = false;
			StartScreen.mAd.show();
			return;
		}
		StartScreen.DialogWaitLoading = true;
		progressDialog2 = new ProgressDialog(this);
		progressDialog2.setMessage("Загрузка видео с подсказкой...");
		progressDialog2.setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
				StartScreen.DialogWaitLoading = false;
				// Отменил игрок, а не загрузка видео: часы идут дальше
				if (StartScreen.mAd == null || !StartScreen.mAd.isLoaded()) timerHelp = false;
			}
		});
		progressDialog2.show();
		if (StartScreen.mAd != null && !StartScreen.isLoading) {
			StartScreen.isLoading = true;
			StartScreen.mAd.loadAd(getString(R.string.admob_rewarded), new AdRequest.Builder().build());
		}
	}

	/**
	 * In single-player mode this equals scores[0], because scores[1] stays zero.
	 */
	int score() {
		return scores[0] + scores[1];
	}

	void end() {
		if (Multi) {
			endMulti();
			return;
		}
		// No mistakes earn 3 stars, one or two earn 2, and more earn 1. Example: three mistakes
		// give 1 star, stored as 11.
		int stars = mistakes == 0 ? 3 : mistakes <= 2 ? 2 : 1;
		// Example: page 2, lvl 5 gives key 1005. The value is written only when it beats the
		// stored one, so a weaker replay never lowers it. Key -1 accumulates the score across all
		// rounds.
		int key = (mPage - 1) * 1000 + lvl;
		if (10 + stars > StartScreen.OSHget(key)) StartScreen.OSHput(key, 10 + stars);
		StartScreen.OSHput(-1, StartScreen.OSHget(-1) + score());
		Music.playTheme(this);

		String title = "Диктант пройден!";
		if (numberPlayers == 2) {
			title = scores[0] == scores[1] ? "Ничья!" : "Победил игрок " + (scores[0] > scores[1] ? 1 : 2) + "!";
		}
		String result = "Правильно: " + score() + "\nОшибок: " + mistakes + "\nОчки: " + score()
				+ "\nЗвёзды: " + "★★★".substring(0, stars);
		if (numberPlayers == 2) result += "\nИгрок 1: " + scores[0] + ", игрок 2: " + scores[1];
		Button[] b = showDialog(title, result);
		b[0].setText("Ещё раз");
		b[0].setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				resultDialog.dismiss();
				start();
			}
		});
		b[1].setText("В меню");
		b[1].setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				resultDialog.dismiss();
				finish();
			}
		});
		// The share button appears only while the dif2 preference is on, which is the default.
		// Otherwise b[2] keeps the layout's visibility.
		if (PreferenceManager.getDefaultSharedPreferences(this).getBoolean(getString(R.string.dif2), true)) {
			b[2].setVisibility(View.VISIBLE);
			b[2].setText("Поделиться");
			b[2].setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain")
							.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_txt_game));
					startActivity(Intent.createChooser(send, getString(R.string.share_url)));
				}
			});
		}
	}

	/** Ход сетевой игры: первый оставляет текст в комнате, второй подводит итог. */
	void endMulti() {
		Intent intent = getIntent();
		int level = intent.getIntExtra("MultiLevel", mPage);
		if (MultiFirst) {
			MultiActivity.SaveTurn(text, MultiOtvet, MasMode1, score(), level);
			Toast.makeText(this, "Ход сделан. Ждите ответа противника.", Toast.LENGTH_LONG).show();
			finish();
			return;
		}
		int opponent = intent.getIntExtra("Score", 0);
		double zn = opponent > score() ? 1 : opponent == score() ? 0.5 : 0;
		String outcome = zn == 1 ? "Вы проиграли." : zn == 0.5 ? "Ничья." : "Вы победили!";
		String forOpponent = "Ваш счёт: " + opponent + ", счёт противника: " + score() + ".\n"
				+ (zn == 1 ? "Вы победили!" : zn == 0.5 ? "Ничья." : "Вы проиграли.");
		MultiActivity.multireit(intent.getIntExtra("MultiGlobScore", 0), 1 - zn, level);
		MultiActivity.SaveFinish(forOpponent, MultiActivity.Get("multirait"), zn, level,
				intent.getStringExtra("MatchId"), intent.getStringExtra("MultiName"));
		String answers = intent.getStringExtra("MultiOtvet");
		String result = "Ваш счёт: " + score() + ", счёт противника: " + opponent + ".\n" + outcome
				+ "\nОтветы противника: " + (answers == null ? "" : MultiActivity.arrayToString(answers.split("//"), ", "));
		Button[] b = showDialog("Итог игры", result);
		b[0].setVisibility(View.GONE);
		b[1].setText("ОК");
		b[1].setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				resultDialog.dismiss();
				finish();
			}
		});
	}

	/**
	 * Returns but1, but2 and but3 in that order for the caller to label. The dialog cannot be
	 * cancelled, so the player has to press a button.
	 */
	Button[] showDialog(String title, String text) {
		resultDialog = new Dialog(this, R.style.NewDialog);
		resultDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		resultDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		resultDialog.setContentView(R.layout.alertback);
		((TextView) resultDialog.findViewById(R.id.title)).setText(title);
		((TextView) resultDialog.findViewById(R.id.text)).setText(text);
		resultDialog.setCancelable(false);
		resultDialog.show();
		return new Button[]{resultDialog.findViewById(R.id.but1),
				resultDialog.findViewById(R.id.but2), resultDialog.findViewById(R.id.but3)};
	}

	@Override
	public void onBackPressed() {
		finish();
	}

	@Override
	protected void onDestroy() {
		handler.removeCallbacks(tick);
		// Dropping the static reference stops Help() from touching a destroyed screen.
		if (game == this) game = null;
		super.onDestroy();
	}
}
