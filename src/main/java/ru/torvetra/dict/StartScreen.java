/*
 * Runs the game's main menu screen. onCreate starts analytics and, unless bbrek is set, loads an
 * interstitial ad and a rewarded video ad. It then opens both preference stores and builds the
 * menu through setFirstContent, which also checks purchases in ToTest. onStart reloads per-level
 * progress for four level sets into the static Memory array and the kol counters, then rebinds the
 * tab pager and runs the AppRater prompt chain. Progress, the music switch and purchase marks live
 * in a private preference file, encoded by GetS and tied to the device ANDROID_ID. mContext and
 * mUserSharedPrefs must be assigned before any OSHget or OSHput call.
 */
package ru.torvetra.dict;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Point;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.viewpager.widget.ViewPager;

import at.markushi.ui.RevealColorView;

import com.flurry.android.FlurryAgent;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.multiplayer.turnbased.TurnBasedMatch;
import com.google.android.material.tabs.TabLayout;
import com.google.example.games.basegameutils.BaseGameActivity;
import com.plattysoft.leonids.ParticleSystem;
import com.twotoasters.jazzylistview.JazzyGridView;

import java.util.Timer;
import java.util.TimerTask;

import ru.torvetra.multi.MultiActivity;

/**
 * Most state is public static, so it outlives this instance. Static helpers such as BuyGame,
 * Go2players and OSHget depend on mContext and on the views captured by the last setFirstContent
 * run.
 */
public class StartScreen extends BaseGameActivity
		implements SharedPreferences.OnSharedPreferenceChangeListener, RewardedVideoAdListener {
	public static final String APP_Start = "Start";
	public static boolean[][] ach = new boolean[2][69];
	public static boolean IntYes = true;
	public static boolean Video = true;
	public static boolean mIsGameStarted;
	public static final int kolach = 69;
	public static boolean LoginCancel;
	public static boolean mIsMusicPaused;
	public static boolean MusicBool;
	public static boolean Effects = true;
	public static boolean Guest = true;
	public static float score2;
	public static int rank0, rank1, rank2;
	public static int score0, score1;
	/**
	 * Four rows of per-level values for the level sets, allocated in setFirstContent and filled by
	 * getMem. Rows 0 and 2 take their length from PK.game, rows 1 and 3 from PK.game2.
	 */
	public static int[][] Memory;
	/**
	 * Set by onRewarded; onRewardedVideoAdClosed reads it to choose between Game.Help and clearing
	 * Game.timerHelp.
	 */
	public static boolean CanWatchHint = false;
	public static final int FREE_LEVELS = 16;
	public static String[] ListOsh;

	public static boolean HelpOpened = false;
	/**
	 * Counts consecutive failed rewarded loads. It is reset to 0 in onCreate and on a successful
	 * load, and it caps automatic retries at 3 unless DialogWaitLoading is set.
	 */
	public static int NumberReload = 0;
	/**
	 * While true, failed rewarded loads are retried with no limit, and a load that finishes is
	 * shown at once.
	 */
	public static boolean DialogWaitLoading = false;
	public static boolean isLoading = false;
	/**
	 * GoRek opens this address only when it is not empty.
	 */
	private  String RekUrl = "";

	public static ProgressDialog progressDialog;

	public static boolean btest;
	public static boolean bbdop0;
	public static boolean bbdop1;
	public static boolean bbdop2;
	/**
	 * Set by ToTest when any of the three purchase marks checks out. When true, ad loading is
	 * skipped, displayInterstitial just finishes, and AppRater skips the full-version prompt and
	 * links to the paid listing.
	 */
	public static boolean bbrek;
	/**
	 * The bdop flags record which tier button BuyGame pressed before BuyLaunch starts; the bbdop
	 * flags mark tiers ToTest found already owned.
	 */
	public static boolean bdop0;
	public static boolean bdop1;
	public static boolean bdop2;
	public static boolean bbpoly = true;
	public static boolean bbpoly2;
	/**
	 * Flipped by Go2players each time the two-player button is pressed.
	 */
	public static boolean is2players = false;
	/**
	 * The activity itself, assigned in onCreate and used as the parent of the particle system.
	 */
	public static Activity a;

	//Achievements строки
	protected static final int REQUEST_ACHIEVEMENTS = 1000;
	protected static final int REQUEST_LEADERBOARD = 1001;
	public static TurnBasedMatch mTurnBasedMatch;
	private TextView butpoints_text; //Очки
	private static TextView menuText2players;
	private CheckBox switchMode;
	public static ImageView bbIV0, bbIV1, bbIV2;
	private ImageView music_but;
	private Timer timer;
	AlertDialog.Builder OshibkiDialog;
	private static AlertDialog.Builder alertbox;
	private AlertDialog.Builder alertbox2;
	private Boolean adrek;
	private AdView adView;
	private ParticleSystem ps;
	private int particlspersec;
	private Animation animdown;
	private ViewPager viewPager;
	private int data;

	public static ImageView buyLogo;
	private JazzyGridView list;
	private ImageView rek;
	private int PosGrid;
	private RelativeLayout RL;
	private int width;
	private int height;
	public static GoogleApiClient getapi;
	public static RelativeLayout root;
	private static RevealColorView reveal;
	private static ImageView icon2players;
	private static TextView text2players;
	private TabLayout tabLayout;
	public boolean rec0, rec1, rec11, rec2, recfirst;
	boolean goBack = false;


	/**
	 * Replays the first page's list animation if that list exists and restarts the particle effect
	 * on API 19 and above when Effects is on. It then refreshes the points label and resumes
	 * music.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		Animation anim = AnimationUtils.loadAnimation(this, R.anim.animation_move);
		LayoutAnimationController controller2 = new LayoutAnimationController(anim, 0.1f);
		if(PageFragment.list[0]!=null){
			PageFragment.list[0].setLayoutAnimation(controller2);
		}

		RL.setAnimation(animdown);
		if (adView != null) {
			adView.resume();
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			if (Effects) {
				effect();
			}
		}

		// The checks run in order and each later match overwrites the text, so the points are
		// left-padded to four characters: 7 gives three spaces then 7, 42 gives two spaces then
		// 42, 350 gives one space then 350, and 1234 has no padding.
		if (OSHget(-1) < 10) {
			butpoints_text.setText("   " + OSHget(-1));
		}
		if (OSHget(-1) >= 10) {
			butpoints_text.setText("  " + OSHget(-1));
		}
		if (OSHget(-1) >= 100) {
			butpoints_text.setText(" " + OSHget(-1));
		}
		if (OSHget(-1) >= 1000) {
			butpoints_text.setText("" + OSHget(-1));
		}

		Music.Resume();
	}

	/**
	 * Reads level i of set a from key a*1000+i, so set 2 level 5 reads key 2005, and counts levels
	 * scoring 10 or more as kol. It then rewrites every value below 10 among the first (kol/4+1)*8
	 * levels as 1. With kol 5 that is (1+1)*8 = 16 levels, and with kol 0 it is 8. The i < length
	 * check keeps short sets in bounds. Memory must already be allocated.
	 */
	public void getMem(int a) {
		int kol = 0;
		for (int i = 0; i < Memory[a].length; i++) {
			Memory[a][i] = OSHget(a * 1000 + i);
			if (Memory[a][i] >= 10) {
				kol++;
			}
		}
		for (int i = 0; i < ((kol) / 4 + 1) * 8; i++)
			if (i < Memory[a].length)
				if (Memory[a][i] < 10)
					Memory[a][i] = 1;

		// Only sets 0 to 3 publish their count. onSignInSucceeded compares these counts against
		// the set sizes.
		if (a == 0)
			kol1 = kol;
		if (a == 1)
			kol2 = kol;
		if (a == 2)
			kol3 = kol;
		if (a == 3)
			kol4 = kol;
	}

	/**
	 * Updated by the pager's page listener and restored in onStart, so the menu reopens on the
	 * last selected tab.
	 */
	public static int PosPager = 0;



	/**
	 * Builds a particle system of up to 100 sparkles, each living 2000 ms, emitted at a random
	 * screen point. A Timer then moves the emit point to a new random point on a fixed period. Any
	 * earlier particle system and timer are cancelled first, so repeated calls never stack
	 * emitters. Exceptions are swallowed, so a failure just leaves no effect.
	 */
	void effect() {
		try {
			DisplayMetrics dm = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm);
			width = dm.widthPixels;
			height = dm.heightPixels;
			particlspersec = 2; //  кол-во крошек за раз
			if (ps != null)
				ps.cancel();
			ps = new ParticleSystem(a, 100, R.drawable.sparkles1, 2000);  // numberParticles, drawable, timeToLive
			// Размеры
			ps.setScaleRange(1f, 1f);
			// Анимация
			ps.setSpeedRange(0.01f, 0.02f); // скорость + -
			ps.setRotationSpeedRange(90, 180); // скорость кручения + -
			ps.setFadeOut(500, new AccelerateInterpolator());
			// Стартовая точка
			ps.emit((int) (Math.random() * width), (int) (Math.random() * height), particlspersec);
			if (timer != null) timer.cancel();
			timer = new Timer();
			// задание
			TimerTask tt = new TimerTask() {
				@Override
				public void run() {
					// The Timer runs its task on a background thread, so the emitter move is
					// posted to the UI thread.
					runOnUiThread(new Runnable() {
						public void run() {
							ps.updateEmitPoint((int) (Math.random() * width),
									(int) (Math.random() * height));
						}
					});
				}
			};
			// The period is 500 / particlspersec ms; with 2 that is 250 ms, four moves a second.
			timer.schedule(tt, 0, 500 / particlspersec);
		} catch (Exception e) {
		}
	}

	/**
	 * Pauses the banner before the superclass pause, then pauses the music.
	 */
	@Override
	protected void onPause() {
		if (adView != null) {
			adView.pause();
		}
		super.onPause();

		Music.Pause();
	}

	@Override
	protected void onStop() {
		super.onStop();
		//effects
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			if (Effects) {
				if (ps != null)
					ps.cancel();
				if (timer != null)
					timer.cancel();
			}
		}
	}

	/**
	 * Reloads all four sets before a new adapter replaces the pager's pages, so Memory and kol1 to
	 * kol4 are current by then.
	 */
	@Override
	public void onStart() {
		super.onStart();
		try {
			getMem(0);
			getMem(1);
			getMem(2);
			getMem(3);
			SampleFragmentPagerAdapter adapter = new SampleFragmentPagerAdapter(getSupportFragmentManager(), StartScreen.this);
			viewPager.setAdapter(adapter);
			tabLayout.setupWithViewPager(viewPager);
			// The page is restored 100 ms later, after the pager has taken the new adapter.
			viewPager.postDelayed(new Runnable() {
				@Override
				public void run() {
					viewPager.setCurrentItem(PosPager);
				}
			}, 100);
			AppRater.app_launched(StartScreen.this);

		} catch (Exception e) {
			// Any failure here closes the menu rather than leaving it half built.
			e.printStackTrace();
			finish();
		}
	}


	/**
	 * Stops the particles, destroys the banner and drops the interstitial.
	 */
	@Override
	public void onDestroy() {
		try {
			if (ps != null) {
				ps.cancel();
			}
		} catch (Exception e) {
			// Игнорируем ошибку
		}

		if (adView != null) {
			adView.destroy();
		}

		if (interstitial != null) {
			interstitial = null;
		}
		adrek = false;
		super.onDestroy();
		// Cleared only after super.onDestroy. Static helpers that read mContext throw once this
		// instance is gone and no newer one has set it.
		mContext = null;
	}


	/**
	 * Replaces the default back action with a full-screen confirm dialog that can't be cancelled
	 * by touching outside.
	 */
	@Override
	public void onBackPressed() {
		try {

			final Dialog dialog = new Dialog(mContext, R.style.NewDialog);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.getWindow().setFlags(LayoutParams.FLAG_FULLSCREEN, LayoutParams.FLAG_FULLSCREEN);

			dialog.setContentView(R.layout.alertback);
			RelativeLayout dialog_root = dialog.findViewById(R.id.dialog_root);
			TextView title = dialog.findViewById(R.id.title);
			TextView text = dialog.findViewById(R.id.text);
			Button btn0 = dialog.findViewById(R.id.but1);
			Button btn1 = dialog.findViewById(R.id.but2);
			title.setText("Выйти из игры?");

			btn0.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					// Кнопка ДА
					StartScreen.this.displayInterstitial();
					Music.playClick(mContext);
				}
			});

			btn1.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					dialog.cancel();
					Music.playClick(mContext);
				}
			});

			// The back key inside the dialog only closes the dialog, so back never exits directly.
			dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
					if (keyCode == KeyEvent.KEYCODE_BACK) {
						dialog.cancel();
						Music.playClick(mContext);
						return true;
					}
					return false;
				}
			});


			dialog.setCanceledOnTouchOutside(false);
			dialog.setCancelable(false);
			dialog.show();

		} catch (Exception e) {
			e.printStackTrace();
			finish();
		}
	}

	private InterstitialAd interstitial;

	/**
	 * Order matters here. The API client and the activity reference are stored first, then ads are
	 * loaded, then mContext and both preference stores are set. Only after that do the OSHget call
	 * and setFirstContent run, because both need mContext and mUserSharedPrefs.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Инициализация флюрри
		try {
			new FlurryAgent.Builder()
					.withLogEnabled(true)
					.withCaptureUncaughtExceptions(true)
					.withContinueSessionMillis(10000L)
					.withLogLevel(android.util.Log.VERBOSE)
					.build(StartScreen.this, getString(R.string.flurry));
			// Static copy of the Games API client, used by onSignInSucceeded to unlock
			// achievements.
			getapi = getApiClient();
			a = this;
			animdown = AnimationUtils.loadAnimation(StartScreen.this, R.anim.anim_list_dowt);
			Music.initSoundPool(StartScreen.this);

			// bbrek is set only by ToTest, which runs later inside setFirstContent. This check
			// therefore sees the value left by an earlier instance in the same process.
			if (bbrek == false) {

				Video = true;
				IntYes = true;
				interstitial = new InterstitialAd(StartScreen.this);
				interstitial.setAdUnitId(getString(R.string.admob_full));

				final String TEST_DEVICE_ID = "968E941D52E9E8AA185484D6C7764C0A";
				final AdRequest adRequest = new AdRequest.Builder().addTestDevice(TEST_DEVICE_ID).build();
				try {
					interstitial.loadAd(adRequest);
					// Closing the interstitial is the exit path from the back dialog and hands
					// over to GoSplash.
					interstitial.setAdListener(new AdListener() {
						@Override
						public void onAdClosed() {
							StartScreen.this.GoSplash();
						}
					});
				} catch (NullPointerException | NoClassDefFoundError e) {
				}
				try {
					// Each fresh load starts a new retry budget for onRewardedVideoAdFailedToLoad.
					NumberReload = 0;
					isLoading = true;
					mAd = MobileAds.getRewardedVideoAdInstance(this);
					mAd.setRewardedVideoAdListener(this);
					mAd.loadAd(StartScreen.this.getString(R.string.admob_rewarded),
							new AdRequest.Builder()
									.addTestDevice("65CC6CBFD82F51B30D648E3F011C57F5")
									.addTestDevice("BFF8E69F4338A8C5F421D00695635C2E").build());
				} catch (Exception e) {
				}
			}
			// На телефонах только портретная ориентация
			if (!getResources().getBoolean(R.bool.tablet)) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			}
			// Must be assigned before the OSHget call below and before setFirstContent. Both read
			// it, and OSHget also reads mUserSharedPrefs outside its try block.
			mContext = this;
			// Общие настройки (пользовательские)
			mDefaultSharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);
			// Внутренние настройки игры (неизменные)
			mUserSharedPrefs = getSharedPreferences(PreferencesKeys.PrefsName, Context.MODE_PRIVATE);

			// The music toggle writes 10 under key -1541 to mean off. Any other value, including
			// an absent key that decodes to 0, means on.
			if (OSHget(-1541) == 10) {
				//Музыка
				StartScreen.MusicBool = false;
			} else {
				StartScreen.MusicBool = true;
			}
			setFirstContent();
			mDefaultSharedPrefs.registerOnSharedPreferenceChangeListener(this);
			Music.playNoLoop(this);

		} catch (Exception e) {
			e.printStackTrace();
			finish();
		}

	}

	// Вызываем диалог рекламы
	public void displayInterstitial() {
		if (bbrek == false) {

			if (interstitial != null && interstitial.isLoaded()) {
				interstitial.show();
			} else {
				StartScreen.this.GoAd();
			}
		} else {
			finish();
		}
	}


	public void GoAd() {
		Intent intent = new Intent(StartScreen.this, Ads.class);
		startActivity(intent);
		overridePendingTransition(R.anim.diagonaltranslate, R.anim.alpha);
		finish();
	}

	/**
	 * finish only marks the activity for closing, so starting Splash afterwards still works.
	 */
	public void GoSplash() {


		finish();
		Intent intent = new Intent(StartScreen.this, Splash.class);
		startActivity(intent);


	}

	/**
	 * Static, so it works on the views captured by the last setFirstContent run. It swaps the
	 * labels and icon and animates the reveal layer from the icon's centre. Revealing starts at
	 * half the icon height and lasts 340 ms; hiding lasts 300 ms. Exceptions are only printed, for
	 * example when the views are not yet found.
	 */
	public static void Go2players() {
		try {
			Point position = getLocationInView(reveal, icon2players);
			if (is2players == true) {
				is2players = false;
				reveal.hide(position.x, position.y, 0, 0, 300, null);
				text2players.setText("двоих");
				menuText2players.setText("Игра для одного");
				icon2players.setBackground(mContext.getResources().getDrawable(R.drawable.icn_2));
			} else {
				is2players = true;
				reveal.reveal(position.x, position.y, mContext.getResources().getColor(R.color.white_blue),
						icon2players.getHeight() / 2, 340, null);
				text2players.setText("одного");
				menuText2players.setText("Игра для двоих");
				icon2players.setBackground(mContext.getResources().getDrawable(R.drawable.icn_2_one));
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	/**
	 * Returns the centre of target relative to src's top-left corner. For src at screen (0,200),
	 * and target at (300,500) sized 100x80, the result is (300-0+50, 500-200+40) = (350,340).
	 */
	private static Point getLocationInView(View src, View target) {
		final int[] l0 = new int[2];
		src.getLocationOnScreen(l0);

		final int[] l1 = new int[2];
		target.getLocationOnScreen(l1);

		l1[0] = l1[0] - l0[0] + target.getWidth() / 2;
		l1[1] = l1[1] - l0[1] + target.getHeight() / 2;

		return new Point(l1[0], l1[1]);
	}

	private void onTabTapped(int position) {
		System.out.println("Tapped " + position);
		if (position != 0) {
			Toast t = Toast.makeText(mContext, "Tapped " + position, Toast.LENGTH_SHORT);
		}
	}


//--------------------------

	public static SharedPreferences mDefaultSharedPrefs;
	/**
	 * Private file holding the encoded progress, music and purchase strings. It must be set before
	 * any Get, OSHget or OSHput call.
	 */
	public static SharedPreferences mUserSharedPrefs;
	public static boolean mPrefsSound;
	public static Typeface mTypeFace; // Основной шрифт игры

	/**
	 * Builds the menu: allocates Memory, inflates the layout, checks purchases, restarts the
	 * effect, captures views into fields (several static ones are used by static methods) and
	 * wires every button. Everything is in one try block, so an exception stops the remaining
	 * wiring while the activity stays open.
	 */
	void setFirstContent() {

		try {

			// Allocated here, before onStart calls getMem, which writes into these rows.
			Memory = new int[4][];
			Memory[0] = new int[PK.game.length];
			Memory[1] = new int[PK.game2.length];
			Memory[2] = new int[PK.game.length];
			Memory[3] = new int[PK.game2.length];


			goBack = false;
			mPrefsSound = mDefaultSharedPrefs.getBoolean(
					getString(R.string.dif3), false);
			FlurryAgent.logEvent("PageStart");
			View startView = getLayoutInflater().inflate(R.layout.start, null,
					false);
			Animation anim = AnimationUtils.loadAnimation(StartScreen.this, R.anim.diagonaltranslate2);
			startView.startAnimation(anim);
			setContentView(startView);
			buyLogo = findViewById(R.id.buyLogo);
			// Проверяем покупки
			this.ToTest();
			ImageView vk = findViewById(R.id.vk);

			// effect cancels its own previous emitter and timer as well, so this pre-cancel is
			// repeated there.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
				if (Effects) {
					if (ps != null)
						ps.cancel();
					if (timer != null)
						timer.cancel();

					effect();
				}
			}

			root = findViewById(R.id.root);
			reveal = findViewById(R.id.reveal);

			RelativeLayout butNet = findViewById(R.id.butNet);
			RelativeLayout butExit = findViewById(R.id.butExit);
			RelativeLayout butFull = findViewById(R.id.butFull);
			RelativeLayout butWrite = findViewById(R.id.butWrite);
			RelativeLayout butOther = findViewById(R.id.butOther);
			butpoints_text = findViewById(R.id.butpoints_text);

			viewPager=findViewById(R.id.viewpager);
			viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
				@Override
				public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

				}

				@Override
				public void onPageSelected(int position) {
					Music.playClick(mContext);
					// Saved here so onStart can return to this page.
					PosPager = position;
				}

				@Override
				public void onPageScrollStateChanged(int state) {

				}
			});
			tabLayout = findViewById(R.id.sliding_tabs);
			RL = findViewById(R.id.rl);

			butOther.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					FlurryAgent.logEvent("GoTorveTra");
					Music.playClick(mContext);
					StartScreen.this.GoTorveTra();

				}
			});

			RelativeLayout butGramo = findViewById(R.id.butGramo);
			butGramo.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					FlurryAgent.logEvent("GoGramo");
					Music.playClick(mContext);
					StartScreen.this.GoGramo();

				}
			});
			RelativeLayout butRec = findViewById(R.id.butRec);
			butRec.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					Music.playClick(mContext);
					FlurryAgent.logEvent("GoRec");
					try {
						// Leaderboards open only for a signed-in player; otherwise sign-in starts
						// and the player must press again. Exceptions are dropped.
						if (isSignedIn()) {
							startActivityForResult(Games.Leaderboards.getAllLeaderboardsIntent(getApiClient()), REQUEST_LEADERBOARD);
							overridePendingTransition(R.anim.diagonaltranslate, R.anim.alpha);
							IntYes = true;
						} else {
							beginUserInitiatedSignIn();
						}
					} catch (Exception e) {
					}
				}
			});


			menuText2players=findViewById(R.id.menuText2players);
			RelativeLayout but2players = findViewById(R.id.but2players);
			icon2players=findViewById(R.id.icon2players);
			text2players=findViewById(R.id.text2players);
			but2players.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					Music.playClick(mContext);
					FlurryAgent.logEvent("Go2players");
					Go2players();

				}
			});

			switchMode=findViewById(R.id.switchMode);

			vk.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					FlurryAgent.logEvent("VK");
					StartScreen.this.Govk();
					Music.playClick(mContext);
					IntYes = true;
				}
			});

			butFull.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					StartScreen.BuyGame();
					Music.playClick(mContext);
					FlurryAgent.logEvent("GoFull");
				}
			});

			butNet.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					Music.playClick(mContext);
					FlurryAgent.logEvent("GoMulti");
					try {
						FlurryAgent.logEvent("ClickMulti");
						// Same pattern as the leaderboard button: signed-in players open
						// MultiActivity, others are sent to sign-in.
						if (isSignedIn()) {
							IntYes = true;
							Multi();
							FlurryAgent.logEvent("ClickMultiGO");
						} else {
							beginUserInitiatedSignIn();
						}
					} catch (Exception e) {
					}
				}
			});


			RelativeLayout butPref = findViewById(R.id.butPref);
			butPref.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					Music.playClick(mContext);
					FlurryAgent.logEvent("GoPrefs");
					StartScreen.this.PrefsGame();
				}
			});

			butWrite.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					Music.playClick(mContext);
					FlurryAgent.logEvent("GoMail");
					StartScreen.this.MailGame();
					StartScreen.IntYes = true;
				}
			});



			// The icon reflects MusicBool, which onCreate loaded from key -1541 before this method
			// runs.
			music_but = findViewById(R.id.MusicBut);
			if (StartScreen.MusicBool == false)
				music_but.setBackgroundResource(R.drawable.sound_off);
			else
				music_but.setBackgroundResource(R.drawable.sound_on);
			// The butExit view serves as the music toggle. It persists the choice under key -1541
			// so the next onCreate restores it, and pauses or restarts the theme at once.
			butExit.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					if (MusicBool == true) {
						FlurryAgent.logEvent("ClickMusicOff");
						OSHput(-1541, 10);
						music_but.setBackgroundResource(R.drawable.sound_off);
						StartScreen.MusicBool = false;
						Music.PauseTheme();
					} else {
						FlurryAgent.logEvent("ClickMusicOn");
						OSHput(-1541, 0);
						music_but.setBackgroundResource(R.drawable.sound_on);
						StartScreen.MusicBool = true;
						Music.playNoLoop(mContext);
					}
				}
			});


			TextView policy = findViewById(R.id.policy);
			policy.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Music.playClick(mContext);
					FlurryAgent.logEvent("ClickGoPrivacyPolicy");
					Uri address = Uri.parse("https://www.devstudio.example/privacy.html");
					OknoWebView(address);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	private AlertDialog.Builder policyDialog;

	/**
	 * Shows a page in a non-cancellable dialog. A vertical layout holds the WebView with a Loading
	 * text below it, and the text view is handed to AppWebViewClients. Back on key-down or the
	 * Close button cancels the dialog. Any exception drops the dialog silently.
	 */
	public void OknoWebView(Uri address) {
		try {
			policyDialog = new AlertDialog.Builder(mContext);
			policyDialog.setTitle("Privacy Policy");

			policyDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface arg0, int keyCode,
									 KeyEvent event) {
					if (event.getAction() == KeyEvent.ACTION_DOWN) {
						//noinspection SwitchStatementWithoutDefaultBranch
						switch (keyCode) {
							case KeyEvent.KEYCODE_BACK:
								arg0.cancel();
						}
					}
					// Returning false lets the back key event continue past this listener after
					// the cancel.
					return false;
				}
			});
			LinearLayout ll = new LinearLayout(mContext);
			ll.setOrientation(LinearLayout.VERTICAL);
			final TextView loading = new TextView(mContext);
			loading.setGravity(Gravity.CENTER);
			loading.setText("Loading...");

			WebView wv = new WebView(mContext); //display a web page on our dialog
			wv.getSettings().setJavaScriptEnabled(true);
			wv.loadUrl(address.toString());//this is the web page you are calling.
			wv.setWebViewClient(new AppWebViewClients(loading));

			ll.addView(wv);
			ll.addView(loading);
			policyDialog.setView(ll);

			policyDialog.setNeutralButton("Close", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface arg0, int arg1) {
					arg0.cancel();
					Music.playClick(mContext);
				}
			});

			policyDialog.setCancelable(false);
			policyDialog.show();
		} catch (Exception e) {
		}
	}


	/**
	 * Checks the three purchase marks in order min, standard, premium. Each match sets its own
	 * bbdop flag and bbrek, and each later match overwrites the medal, so the highest owned tier's
	 * medal stays. BuyLaunch is then started with btest true, whatever the checks found.
	 */
	private void ToTest() {
		// Проверка на покупку
		if (OSHget("buy_min")) {
			bbdop0 = true;
			bbrek = true;
			try {
				buyLogo.setBackground(mContext.getResources().getDrawable(R.drawable.medal_3));
			} catch (Exception ignored) {
			}
		}
		if (OSHget("buy_standart")) {
			bbdop1 = true;
			bbrek = true;
			try {
				buyLogo.setBackground(mContext.getResources().getDrawable(R.drawable.medal_2));
			} catch (Exception ignored) {
			}
		}
		if (OSHget("buy_premium")) {
			bbdop2 = true;
			bbrek = true;
			try {
				buyLogo.setBackground(mContext.getResources().getDrawable(R.drawable.medal_1));
			} catch (Exception ignored) {
			}

		}

		try {
			Intent i = new Intent(StartScreen.this, BuyLaunch.class);
			i.putExtra("btest", true);
			startActivity(i);
		} catch (Exception ignored) {
		}

	}

	/**
	 * Opens network play with fromstart false; ToMulti passes true when a pending match was picked
	 * up at sign-in.
	 */
	public void Multi() {
		Intent intent = new Intent(StartScreen.this, MultiActivity.class);
		intent.putExtra("fromstart", false);
		startActivity(intent);
		overridePendingTransition(R.anim.diagonaltranslate, R.anim.alpha);
	}

	public void GoRek() {
		if (!RekUrl.equals("")) {
			Uri address = Uri.parse(RekUrl);
			Intent myIntent = new Intent(Intent.ACTION_VIEW, address);
			myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(myIntent);
			overridePendingTransition(R.anim.diagonaltranslate, R.anim.alpha);
		}
	}

	/**
	 * Shows a toast and then opens the address from R.string.govk in a new task. A failure, such
	 * as no app to handle it, is ignored.
	 */
	public void Govk() {
		try {
			Toast t = Toast.makeText(this, getString(R.string.txt_fb), Toast.LENGTH_LONG);
			t.show();
			Uri address = Uri.parse(getString(R.string.govk));
			Intent myIntent = new Intent(Intent.ACTION_VIEW, address);
			myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(myIntent);
			overridePendingTransition(R.anim.diagonaltranslate, R.anim.alpha);
		} catch (Exception e) {
		}
	}

	public void Go() {
		Toast t = Toast.makeText(mContext, getString(R.string.txt_poly),
				Toast.LENGTH_LONG);
		t.show();
	}

	/**
	 * Marks the music as paused before pausing it, then opens Prefs.
	 */
	private void PrefsGame() {
		mIsMusicPaused = true;
		Music.Pause();
		Intent intent = new Intent(this, Prefs.class);
		startActivity(intent);
		overridePendingTransition(R.anim.diagonaltranslate, R.anim.alpha);
	}

	/**
	 * Static purchase dialog built on mContext. Each of the three tier buttons either records its
	 * tier in a bdop flag and starts BuyLaunch, or shows a toast when ToTest already found that
	 * tier owned. Back on key-down and the exit button cancel it, and any exception is dropped.
	 */
	public static void BuyGame() {
		try {

			final Dialog dialog = new Dialog(mContext, R.style.NewDialog);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.getWindow().setFlags(LayoutParams.FLAG_FULLSCREEN, LayoutParams.FLAG_FULLSCREEN);

			dialog.setContentView(R.layout.alert_dialog);
			dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface arg0, int keyCode,
									 KeyEvent event) {
					if (event.getAction() == KeyEvent.ACTION_DOWN) {
						//noinspection SwitchStatementWithoutDefaultBranch
						switch (keyCode) {
							case KeyEvent.KEYCODE_BACK:
								arg0.cancel();
						}
					}
					return false;
				}
			});
			Button btn0 = dialog.findViewById(R.id.but1);
			Button btn1 = dialog.findViewById(R.id.but2);
			Button btn2 = dialog.findViewById(R.id.but3);
			Button btn3 = dialog.findViewById(R.id.butExit);
			TextView title = dialog.findViewById(R.id.title);
			TextView text = dialog.findViewById(R.id.text);
			title.setText("Купить полную версию");
			text.setText("Эти покупки равнозначны.\n" + "Любая их них разблокирует все диктанты, отключит рекламу и даст медаль для сетевой игры.\n\n"
					+ "С их помощью вы можете\n" + "поддержать разработчика.");
			btn0.setText("79,99 руб автору на воду");
			btn0.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					if (!bbdop0) {
						bdop0 = true;
						Music.playClick(mContext);
						buy();
					} else {
						tost();
					}
				}
			});


			btn1.setText("199 руб автору на хлеб");
			btn1.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					if (!bbdop1) {
						bdop1 = true;
						Music.playClick(mContext);
						buy();
					} else {
						tost();
					}
				}
			});


			btn2.setText("499 руб автору на бургер");
			btn2.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					if (!bbdop2) {
						bdop2 = true;
						Music.playClick(mContext);
						buy();
					} else {
						tost();
					}
				}
			});

			btn3.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					dialog.cancel();
					Music.playClick(mContext);
				}
			});

			dialog.show();
		} catch (Exception ignored) {
		}
	}

	/**
	 * Starts BuyLaunch with no extras; the chosen tier is known only through the static bdop
	 * flags.
	 */
	public static void buy() {
		Intent intent = new Intent(mContext, BuyLaunch.class);
		mContext.startActivity(intent);
	}


	public static void tost() {
		Toast t = Toast.makeText(mContext, mContext.getString(R.string.this_dop_buy), Toast.LENGTH_SHORT);
		t.show();
	}


	/**
	 * Opens the Play Store page for the package named in R.string.gopaid; failures are ignored.
	 */
	private static void GoBuyGame() {
		try {
			Uri address = Uri.parse("market://details?id=" + mContext.getString(R.string.gopaid));
			Intent myIntent = new Intent(Intent.ACTION_VIEW, address);
			myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			mContext.startActivity(myIntent);
		} catch (Exception e) {
		}
	}

	/**
	 * Opens a Play Store search in a new task. If no app can handle the market scheme, the
	 * exception is swallowed and nothing happens.
	 */
	private void GoTorveTra() {
		FlurryAgent.logEvent("ClickGoTorveTra");
		Uri address = Uri.parse("market://search?q=pub:Ally+team");
		Intent myIntent = new Intent(Intent.ACTION_VIEW, address);
		myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			mContext.startActivity(myIntent);
			overridePendingTransition(R.anim.diagonaltranslate, R.anim.alpha);
		} catch (Exception ignored) {

		}
	}

	private void GoGramo() {
		FlurryAgent.logEvent("ClickGoTorveTra");
		Uri address = Uri.parse("https://play.google.com/store/apps/details?id=ru.torvetra.gramoteifree");
		Intent myIntent = new Intent(Intent.ACTION_VIEW, address);
		myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			mContext.startActivity(myIntent);
			overridePendingTransition(R.anim.diagonaltranslate, R.anim.alpha);
		} catch (Exception ignored) {

		}
	}


	/**
	 * Opens a chooser for an email to the address in R.string.mail with a preset subject.
	 */
	private void MailGame() {
		FlurryAgent.logEvent("ClickMailGame");
		Intent Email = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
				"mailto", getString(R.string.mail), null));
		Email.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.mail_z));
		startActivity(Intent.createChooser(Email, getString(R.string.mail_txt)));
		overridePendingTransition(R.anim.diagonaltranslate, R.anim.alpha);
	}


	//------------------------- AppRaterInt------------------------
	public static class AppRater {
		/**
		 * The interval is DAYS_UNTIL_PROMPT * 43200000 ms, which with 1 is 12 hours. The product
		 * is int arithmetic, so values of 50 or more overflow.
		 */
		private static final int DAYS_UNTIL_PROMPT = 1;//Min number of days

		public static void app_launched(Context mContext) {
			SharedPreferences prefs = mContext.getSharedPreferences("apprater", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor;
			editor = prefs.edit();
			if (prefs.getBoolean("dontshowagain", false)) {
				if (prefs.getBoolean("dontshowagain1", false)) {
					if (prefs.getBoolean("dontshowagain2", false)) {
						if (prefs.getBoolean("dontshowagain3", false)) {
							// Все диалоги уже показаны
						} else {
							// поделиться игрой
							Long date_firstLaunch = prefs.getLong("date_firstlaunch", 0);
							if (System.currentTimeMillis() >= date_firstLaunch + (DAYS_UNTIL_PROMPT * 43200000)) {
								StartScreen.AppRater.showShareDialog(mContext, editor);
							}
						}
					} else {
						// Другие игры
						Long date_firstLaunch = prefs.getLong("date_firstlaunch", 0);
						if (System.currentTimeMillis() >= date_firstLaunch + (DAYS_UNTIL_PROMPT * 43200000)) {
							StartScreen.showOtherDialog(mContext, editor);
						}
					}
				} else {
					// Купи полную версию
					Long date_firstLaunch = prefs.getLong("date_firstlaunch", 0);
					if (System.currentTimeMillis() >= date_firstLaunch + (DAYS_UNTIL_PROMPT * 43200000)) {
						// Buyers skip this prompt. Its flag is set silently, so the next launch
						// moves on to the next prompt.
						if (bbrek == false) {
							showFullDialog(mContext, editor);
						} else {
							if (editor != null) {
								editor.putBoolean("dontshowagain1", true);
								editor.commit();
							}
						}
					}
				}
			} else {
				// оцените прилож
				Long date_firstLaunch = prefs.getLong("date_firstlaunch", 0);
				// On the very first launch the current time is stored. The check below then fails,
				// so the rate prompt first appears at least one interval later.
				if (date_firstLaunch == 0) {
					date_firstLaunch = System.currentTimeMillis();
					editor.putLong("date_firstlaunch", date_firstLaunch);
				}
				// Ждем
				if (System.currentTimeMillis() >= date_firstLaunch + (DAYS_UNTIL_PROMPT * 43200000)) {
					showRateDialog(mContext, editor);
				}
				// Committed even when no dialog was shown, so the first-launch time is kept.
				editor.commit();
			}
		}

		/**
		 * A yes answer sends a plain-text share with the same text as EXTRA_TEXT and sms_body
		 * through a chooser. Both yes and no set dontshowagain3, which ends the whole chain.
		 */
		public static void showShareDialog(final Context mContext, final SharedPreferences.Editor editor) {
			try {

				final Dialog dialog = new Dialog(mContext, R.style.NewDialog);
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog.getWindow().setFlags(LayoutParams.FLAG_FULLSCREEN, LayoutParams.FLAG_FULLSCREEN);


				dialog.setContentView(R.layout.alertrateme);
				RelativeLayout dialog_root = dialog.findViewById(R.id.dialog_root);
				TextView title = dialog.findViewById(R.id.title);
				TextView text = dialog.findViewById(R.id.text);
				Button btn0 = dialog.findViewById(R.id.but1);
				Button btn1 = dialog.findViewById(R.id.but2);
				Button btn2 = dialog.findViewById(R.id.but3);

				title.setText("Поделиться игрой");
				text.setText("Пожалуйста, поделитесь ссылкой на игру в соц.сетях или со своими друзьями.\n");
				btn0.setText("Да, поделиться");
				btn1.setText("Нет, не хочу");
				btn0.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {

						dialog.cancel();
						FlurryAgent.logEvent("MarketShareNow");
						Music.playClick(mContext);

						FlurryAgent.logEvent("ClickShareGameGame");
						Intent sendIntent = new Intent().setType("text/plain").setFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET | Intent.FLAG_ACTIVITY_NEW_TASK).setAction(Intent.ACTION_SEND)
								.putExtra(Intent.EXTRA_TEXT, mContext.getString(R.string.share_txt_game)).putExtra("sms_body", mContext.getString(R.string.share_txt_game));
						try {
							mContext.startActivity(Intent.createChooser(sendIntent, mContext.getString(R.string.share_url)));
						} catch (Exception ignored) {

						}


						if (editor != null) {
							editor.putBoolean("dontshowagain3", true);
							editor.commit();
						}
					}
				});

				btn1.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						dialog.cancel();
						FlurryAgent.logEvent("MarketShareNo");
						Music.playClick(mContext);

						if (editor != null) {
							editor.putBoolean("dontshowagain3", true);
							editor.commit();
						}
					}
				});

				btn2.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						dialog.cancel();
						FlurryAgent.logEvent("MarketSharerLater");
						Music.playClick(mContext);
					}
				});

				dialog.setCanceledOnTouchOutside(false);
				dialog.setCancelable(false);
				dialog.show();

				// Resets the timer when the dialog appears, before any button is pressed.
				if (editor != null) {
					editor.putLong("date_firstlaunch", System.currentTimeMillis());
					editor.commit();
				}
			} catch (Exception ignored) {
			}
		}


		/**
		 * Yes closes this dialog and opens the static BuyGame dialog, which uses
		 * StartScreen.mContext rather than the context passed in. Yes and no both set
		 * dontshowagain1.
		 */
		public static void showFullDialog(final Context mContext, final SharedPreferences.Editor editor) {
			try {
				final Dialog dialog = new Dialog(mContext, R.style.NewDialog);
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog.getWindow().setFlags(LayoutParams.FLAG_FULLSCREEN, LayoutParams.FLAG_FULLSCREEN);
				dialog.setContentView(R.layout.alertrateme);

				RelativeLayout dialog_root = dialog.findViewById(R.id.dialog_root);
				TextView title = dialog.findViewById(R.id.title);
				TextView text = dialog.findViewById(R.id.text);
				Button btn0 = dialog.findViewById(R.id.but1);
				Button btn1 = dialog.findViewById(R.id.but2);
				Button btn2 = dialog.findViewById(R.id.but3);

				title.setText("Купить полную версию?");
				text.setText("В полной версии доступно:\n200 уровней,\nподсказки,\nотключена реклама");
				btn0.setText("Да, купить");
				btn1.setText("Нет, не хочу");
				btn0.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						dialog.cancel();
						FlurryAgent.logEvent("MarketFullNow");
						Music.playClick(mContext);
						StartScreen.BuyGame();

						if (editor != null) {
							editor.putBoolean("dontshowagain1", true);
							editor.commit();
						}
					}
				});

				btn1.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						dialog.cancel();
						FlurryAgent.logEvent("MarketFullNo");
						Music.playClick(mContext);
						if (editor != null) {
							editor.putBoolean("dontshowagain1", true);
							editor.commit();
						}
					}
				});

				btn2.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						dialog.cancel();
						FlurryAgent.logEvent("MarketFullLater");
						Music.playClick(mContext);
					}
				});

				dialog.setCanceledOnTouchOutside(false);
				dialog.setCancelable(false);
				dialog.show();

				if (editor != null) {
					editor.putLong("date_firstlaunch", System.currentTimeMillis());
					editor.commit();
				}
			} catch (Exception ignored) {
			}
		}


		/**
		 * Yes opens the store listing of the free or paid package depending on bbrek; no opens an
		 * email chooser and asks for feedback. Both set dontshowagain, which moves the chain on to
		 * the full-version prompt.
		 */
		public static void showRateDialog(final Context mContext, final SharedPreferences.Editor editor) {
			try {
				final Dialog dialog = new Dialog(mContext, R.style.NewDialog);
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog.getWindow().setFlags(LayoutParams.FLAG_FULLSCREEN, LayoutParams.FLAG_FULLSCREEN);
				dialog.setContentView(R.layout.alertrateme);
				RelativeLayout dialog_root = dialog.findViewById(R.id.dialog_root);
				TextView title = dialog.findViewById(R.id.title);
				TextView text = dialog.findViewById(R.id.text);
				Button btn0 = dialog.findViewById(R.id.but1);
				Button btn1 = dialog.findViewById(R.id.but2);
				Button btn2 = dialog.findViewById(R.id.but3);

				title.setText(mContext.getResources().getString(R.string.mark) + " " + mContext.getResources().getString(R.string.app_title));
				text.setText(mContext.getResources().getString(R.string.like) + " " + mContext.getResources().getString(R.string.app_title) + "?\n");
				btn0.setText("Да, нравится");
				btn1.setText("Нет, не нравится");
				btn0.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						dialog.cancel();
						FlurryAgent.logEvent("MarketNow");
						Music.playClick(mContext);
						try {
							if (bbrek == false) {
								mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + mContext.getResources().getString(R.string.gofree))));
							} else {
								mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + mContext.getResources().getString(R.string.gopaid))));
							}
						} catch (Exception ignored) {
						}
						Toast.makeText(mContext, mContext.getResources().getString(R.string.like1), Toast.LENGTH_LONG).show();
						if (editor != null) {
							editor.putBoolean("dontshowagain", true);
							editor.commit();
						}
					}
				});

				btn1.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						dialog.cancel();
						FlurryAgent.logEvent("MarketNo");
						Music.playClick(mContext);
						if (editor != null) {
							editor.putBoolean("dontshowagain", true);
							editor.commit();
						}
						//-----------------------------
						Intent Email = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
								"mailto", mContext.getString(R.string.mail), null));
						Email.putExtra(Intent.EXTRA_SUBJECT, mContext.getString(R.string.mail_z));
						try {
							mContext.startActivity(Intent.createChooser(Email, mContext.getString(R.string.mail_txt)));
						} catch (Exception ignored) {
						}
						Toast.makeText(mContext, "Пожалуйста, напишите нам, чем Вам не понравилось приложение.", Toast.LENGTH_LONG).show();
						//---------------------------------------------
					}

				});

				btn2.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						dialog.cancel();
						FlurryAgent.logEvent("MarketLater");
						Music.playClick(mContext);
					}
				});

				dialog.setCanceledOnTouchOutside(false);
				dialog.setCancelable(false);
				dialog.show();
				if (editor != null) {
					editor.putLong("date_firstlaunch", System.currentTimeMillis());
					editor.commit();
				}
			} catch (Exception ignored) {
			}
		}
	}


	/**
	 * Declared outside AppRater but called by it as the third prompt. Yes opens the other game's
	 * store page; yes and no both set dontshowagain2.
	 */
	public static void showOtherDialog(final Context mContext, final SharedPreferences.Editor editor) {
		try {
			final Dialog dialog = new Dialog(mContext, R.style.NewDialog);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.getWindow().setFlags(LayoutParams.FLAG_FULLSCREEN, LayoutParams.FLAG_FULLSCREEN);
			dialog.setContentView(R.layout.alertrateme);
			RelativeLayout dialog_root = dialog.findViewById(R.id.dialog_root);
			TextView title = dialog.findViewById(R.id.title);
			TextView text = dialog.findViewById(R.id.text);
			Button btn0 = dialog.findViewById(R.id.but1);
			Button btn1 = dialog.findViewById(R.id.but2);
			Button btn2 = dialog.findViewById(R.id.but3);

			title.setText("Грамотей! - викторина");
			text.setText("Хотите скачать первую часть игры Грамотей?\n");
			btn0.setText("Да, скачать");
			btn1.setText("Нет, не хочу");
			btn0.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					dialog.cancel();
					FlurryAgent.logEvent("MarketOtherNow");
					Music.playClick(mContext);
					try {
						mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=ru.torvetra.gramoteifree")));
					} catch (Exception ignored) {
					}
					if (editor != null) {
						editor.putBoolean("dontshowagain2", true);
						editor.commit();
					}
				}
			});

			btn1.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					dialog.cancel();
					FlurryAgent.logEvent("MarketOtherNo");
					Music.playClick(mContext);
					if (editor != null) {
						editor.putBoolean("dontshowagain2", true);
						editor.commit();
					}

				}
			});

			btn2.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					dialog.cancel();
					FlurryAgent.logEvent("MarketOtherLater");
					Music.playClick(mContext);
				}
			});

			dialog.setCanceledOnTouchOutside(false);
			dialog.setCancelable(false);
			dialog.show();
			if (editor != null) {
				editor.putLong("date_firstlaunch", System.currentTimeMillis());
				editor.commit();
			}
		} catch (Exception ignored) {
		}
	}

	//------------------------- END---AppRaterInt------------------------

	//------------------------- Achievements Int------------------------
	@Override
	public void onSignInSucceeded() {
		System.out.println("onSignInSucceeded");

		try {
			if (kol1 >= Memory[0].length * 0.25f) {
				Games.Achievements.unlock(getapi, "CgkI2cSNquMZEAIQEg");
			}
			if (kol1 >= Memory[0].length * 0.5f) {
				Games.Achievements.unlock(getapi, "CgkI2cSNquMZEAIQEw");
			}
			if (kol1 >= Memory[0].length * 0.75f) {
				Games.Achievements.unlock(getapi, "CgkI2cSNquMZEAIQFA");
			}
			if (kol1 >= Memory[0].length) {
				Games.Achievements.unlock(getapi, "CgkI2cSNquMZEAIQFQ");
			}
			if (kol2 >= Memory[1].length * 0.25f) {
				Games.Achievements.unlock(getapi, "CgkI2cSNquMZEAIQFg");
			}
			if (kol2 >= Memory[1].length * 0.5f) {
				Games.Achievements.unlock(getapi, "CgkI2cSNquMZEAIQFw");
			}
			if (kol2 >= Memory[1].length * 0.75f) {
				Games.Achievements.unlock(getapi, "CgkI2cSNquMZEAIQGA");
			}
			if (kol2 >= Memory[1].length) {
				Games.Achievements.unlock(getapi, "CgkI2cSNquMZEAIQGQ");
			}
			if (kol3 >= Memory[2].length * 0.25f) {
				Games.Achievements.unlock(getapi, "CgkI2cSNquMZEAIQGg");
			}
			if (kol3 >= Memory[2].length * 0.5f) {
				Games.Achievements.unlock(getapi, "CgkI2cSNquMZEAIQGw");
			}
			if (kol3 >= Memory[2].length * 0.75f) {
				Games.Achievements.unlock(getapi, "CgkI2cSNquMZEAIQHA");
			}
			if (kol3 >= Memory[2].length) {
				Games.Achievements.unlock(getapi, "CgkI2cSNquMZEAIQHQ");
			}
			if (kol4 >= Memory[3].length * 0.25f) {
				Games.Achievements.unlock(getapi, "CgkI2cSNquMZEAIQHg");
			}
			if (kol4 >= Memory[3].length * 0.5f) {
				Games.Achievements.unlock(getapi, "CgkI2cSNquMZEAIQHw");
			}
			if (kol4 >= Memory[3].length * 0.75f) {
				Games.Achievements.unlock(getapi, "CgkI2cSNquMZEAIQIA");
			}
			if (kol4 >= Memory[3].length) {
				Games.Achievements.unlock(getapi, "CgkI2cSNquMZEAIQIQ");

			}

		} catch (Exception e) {
			// A failure here, such as Memory still null, is only printed, so the pending-match
			// check below still runs.
			System.out.println("error: " + e);
		}

		// Если ждёт пошаговый матч, переходим в сетевую игру
		if (mHelper.hasTurnBasedMatch()) {
			System.out.println("hasTurnBasedMatch");
			mTurnBasedMatch = mHelper.getTurnBasedMatch();
			mHelper.clearTurnBasedMatch();
			ToMulti();
		}
	}

	private void ToMulti() {
		Intent intent = new Intent(StartScreen.this, MultiActivity.class);
		intent.putExtra("fromstart", true);
		startActivity(intent);
	}

	@Override
	public void onSignInFailed() {
		System.out.println("out");
	}

	/**
	 * Passed-level counts for sets 0 to 3, written by getMem and read by onSignInSucceeded.
	 */
	public static int kol1 = 0;
	public static int kol2 = 0;
	public static int kol3 = 0;
	public static int kol4 = 0;

	//------------------------- END---Achievements Int------------------------



	static Context mContext;

	@Override
	public void onRewarded(RewardItem reward) {
		StartScreen.CanWatchHint = true;
		FlurryAgent.logEvent("onRewarded");
	}

	@Override
	public void onRewardedVideoCompleted() {

	}

	@Override
	public void onRewardedVideoAdLeftApplication() {
		FlurryAgent.logEvent("onRewardedVideoAdLeftApplication");
	}

	public static RewardedVideoAd mAd;

	/**
	 * A reward earned during the video opens the hint through Game.Help; otherwise Game.timerHelp
	 * is cleared. CanWatchHint is not reset here.
	 */
	@Override
	public void onRewardedVideoAdClosed() {
		if (StartScreen.CanWatchHint) {
			Game.Help();
			FlurryAgent.logEvent("onRewardedVideoAdClosedInFinish");
		} else {
			Game.timerHelp = false;
			FlurryAgent.logEvent("onRewardedVideoAdClosed");
		}
	}

	/**
	 * Retries while NumberReload is 0, 1 or 2. That allows three automatic retries after the first
	 * attempt, unless DialogWaitLoading keeps retrying with no limit. Retries use a request
	 * without the test devices added in onCreate.
	 */
	@Override
	public void onRewardedVideoAdFailedToLoad(int errorCode) {
		isLoading = false;
		if (NumberReload < 3 || DialogWaitLoading) {
			NumberReload++;
			mAd.loadAd(StartScreen.this.getString(R.string.admob_rewarded),
					new AdRequest.Builder().build());
			isLoading = true;
		}

		FlurryAgent.logEvent("onRewardedVideoAdFailedToLoad " + errorCode);
	}

	@Override
	public void onRewardedVideoAdLoaded() {
		NumberReload = 0;
		isLoading = false;
		// When a caller is waiting on the load, its progress dialog is closed and the video is
		// shown at once.
		if (DialogWaitLoading && mAd.isLoaded()) {
			try {
				if (Game.progressDialog2 != null) Game.progressDialog2.cancel();
			} catch (final Exception e) {
			}
			mAd.show();
		}
		FlurryAgent.logEvent("onRewardedVideoAdLoaded");
	}

	@Override
	public void onRewardedVideoAdOpened() {
		FlurryAgent.logEvent("onRewardedVideoAdOpened");
	}

	@Override
	public void onRewardedVideoStarted() {
		FlurryAgent.logEvent("onRewardedVideoStarted");
	}

	// Читает число, сохранённое под ключом "LI" + S
	public static int Get(String S) {
		int outget = 0;
		try {
			String oshibki_game = GetS(mUserSharedPrefs.getString("LI" + S, "0"));
			if (oshibki_game.indexOf(Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID)) == 0) {
				oshibki_game = oshibki_game.substring((Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID) + S).length());
				oshibki_game = oshibki_game.substring(0, oshibki_game.indexOf(Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID)));
				outget = Integer.parseInt(oshibki_game);
			}
		} catch (Exception ignored) {
		}
		return outget;
	}

	/**
	 * Maps the purchase name to index 0, 1 or 2 (other names use 0) and reads key LIST_OSH plus
	 * that index. This key has no underscore, so it never clashes with the numeric LIST_OSH_ keys.
	 * It returns true only on an exact match with the encoded string built from a fixed label, the
	 * name, the index and this device's ANDROID_ID, so a value written on another device does not
	 * match.
	 */
	private boolean OSHget(String a) {
		int znak = 0;
		if (a.equals("buy_min")) {
			znak = 0;
		}
		if (a.equals("buy_standart")) {
			znak = 1;
		}
		if (a.equals("buy_premium")) {
			znak = 2;
		}
		String oshibki_pokupki = mUserSharedPrefs.getString("LIST_OSH" + znak, "");
		String trueI = ("Грам Диктант" + a + znak + Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID) + znak);
		if (oshibki_pokupki.equals(GetS(trueI)))

			return true;
		else
			return false;
	}

	// Читает число, записанное OSHput под ключом a (значение привязано к ANDROID_ID)
	static int OSHget(int a) {
		// Reverses OSHput. For key 5 and value 42 the plain text is the device ID, then 542, then
		// the device ID again, then 517. Removing the device ID and 5 from the front leaves 42,
		// the ID and 517; cutting at the next ID leaves 42. Any other layout returns 0.
		int outget = 0;
		String oshibki_game = mUserSharedPrefs.getString("LIST_OSH_" + a, "0");
		oshibki_game = GetS(oshibki_game);
		try {
			if (oshibki_game.indexOf(Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID)) == 0) {
				oshibki_game = oshibki_game.substring((Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID) + a).length());
				oshibki_game = oshibki_game.substring(0, oshibki_game.indexOf(Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID)));
				outget = Integer.parseInt(oshibki_game);
			}
		} catch (Exception ignored) {
		}

		return outget;
	}

	/**
	 * Stores znac under LIST_OSH_ plus a, as ANDROID_ID + a + znac + ANDROID_ID + (a+512), encoded
	 * by GetS. commit writes synchronously, so a following OSHget sees the new value.
	 */
	static void OSHput(int a, int znac) {
		int ABCD = 512;
		int A = a + ABCD;
		SharedPreferences.Editor e = mUserSharedPrefs.edit();
		String oshibki_game;
		try {
			//Счет
			oshibki_game = Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID) + a + znac + Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID) + A;
			oshibki_game = GetS(oshibki_game);
			e.putString("LIST_OSH_" + a, oshibki_game);
			e.commit();
		} catch (Exception e1) {
			System.out.println("OSHput error: " + e1);
		}
	}

	//--------------------------SHIFR--------------
	static String GetS(String Data) {
		byte[] array;
		String S = Data;
		try {
			array = S.getBytes();
			byte[] array1 = new byte[array.length];
			byte ShKey = 0x12;
			// Шифр
			for (int i = 0; i < array.length; i++) {
				// XOR каждого байта с ShKey и вывод в массив array1
				array1[i] = (byte) (array[i] ^ ShKey);
			}
			S = new String(array1);
		} catch (ArrayIndexOutOfBoundsException e) {
			System.out.println("Exeption. Вышло за пределы массива");
			S = " ";
		}
		return S;
	}


	/**
	 * Registered in onCreate but takes no action on changes.
	 */
	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {

	}

	/**
	 * Phones are locked to portrait in onCreate, so only tablets react here, setting the same
	 * background for either orientation. An OutOfMemoryError while loading it closes the activity.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (getResources().getBoolean(R.bool.tablet)) {
			switch (newConfig.orientation) {
				case Configuration.ORIENTATION_PORTRAIT:

					try {
						root.setBackground(mContext.getResources().getDrawable(R.drawable.bg));
					} catch (OutOfMemoryError err) {
						finish();
					}
					break;
				case Configuration.ORIENTATION_LANDSCAPE:
					try {
						root.setBackground(mContext.getResources().getDrawable(R.drawable.bg));
					} catch (OutOfMemoryError err) {
						finish();
					}

			}
		}
	}

}
