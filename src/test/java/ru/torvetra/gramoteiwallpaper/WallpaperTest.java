/*
 * Tests the live wallpaper by playing its host. Before each test the prefs are cleared with only
 * "scor" set and the painting's static offsets are zeroed. The Wallpaper engine is then created on
 * a 480×800 BitmapHolder and made visible, so each frame lands in a bitmap whose pixels the tests
 * read; native graphics mode makes that drawing real. The tests cover frame pacing, the word and
 * bubbles, hiding prefs, scroll offsets, taps, picture and folder backgrounds, and the colour
 * screen.
 */
package ru.torvetra.gramoteiwallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import ru.torvetra.dict.AppTest;

/** Живые обои; тест делает работу хоста: поверхность, нарисованная в Bitmap, касания, прокрутка. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = WallpaperTest.MediaImages.class)
public class WallpaperTest extends AppTest {
	/**
	 * Surface size given to the engine; corner() reads (W - 2, 2), that is (478, 2).
	 */
	static final int W = 480, H = 800;

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/** Поверхность хоста, нарисованная в картинку. */
	static class BitmapHolder implements SurfaceHolder {
		/**
		 * Every lockCanvas wraps this same bitmap, so what a frame draws stays until a later frame
		 * paints over it.
		 */
		final Bitmap bitmap = Bitmap.createBitmap(W, H, Bitmap.Config.ARGB_8888);
		int frames;

		public Canvas lockCanvas() {
			return new Canvas(bitmap);
		}

		public Canvas lockCanvas(Rect dirty) {
			return lockCanvas();
		}

		public void unlockCanvasAndPost(Canvas canvas) {
			frames++;
		}

		public void addCallback(Callback callback) {
		}

		public void removeCallback(Callback callback) {
		}

		public boolean isCreating() {
			return false;
		}

		public void setType(int type) {
		}

		public void setFixedSize(int width, int height) {
		}

		public void setSizeFromLayout() {
		}

		public void setFormat(int format) {
		}

		public void setKeepScreenOn(boolean screenOn) {
		}

		public Rect getSurfaceFrame() {
			return new Rect(0, 0, W, H);
		}

		public Surface getSurface() {
			return null;
		}
	}

	/** The host's image store decodes the picked picture, as Android's does (Robolectric's hands out a blank one). */
	@Implements(MediaStore.Images.Media.class)
	public static class MediaImages {
		/**
		 * Replaces MediaStore.Images.Media.getBitmap: the stream registered for the URI on the
		 * content resolver is decoded for real and closed by try-with-resources; BitmapFactory
		 * gives null for data it cannot decode.
		 */
		@Implementation
		protected static Bitmap getBitmap(ContentResolver resolver, Uri uri) throws IOException {
			try (InputStream in = resolver.openInputStream(uri)) {
				return BitmapFactory.decodeStream(in);
			}
		}
	}

	BitmapHolder holder;
	WallpaperService.Engine engine;
	SharedPreferences prefs;

	@Before
	public void showWallpaper() {
		prefs = app.getSharedPreferences(Wallpaper.PREFS, Context.MODE_PRIVATE);
		prefs.edit().clear().putBoolean("scor", true).commit();
		// These painting fields are static, so they are reset here rather than left at a previous
		// test's values.
		LiveWallpaperPainting.offsetX = LiveWallpaperPainting.offsetY = 0;
		LiveWallpaperPainting.folderY = false;
		holder = new BitmapHolder();
		engine = Robolectric.setupService(Wallpaper.class).onCreateEngine();
		engine.onCreate(holder);
		engine.onSurfaceChanged(holder, PixelFormat.RGBA_8888, W, H);
		engine.onVisibilityChanged(true);
	}

	/** Число точек цвета c в прямоугольнике. */
	int count(int c, int left, int top, int right, int bottom) {
		// Exact ARGB match over the half-open rectangle [left, right) × [top, bottom), so
		// antialiased edge pixels in other shades are not counted.
		int n = 0;
		for (int x = left; x < right; x++)
			for (int y = top; y < bottom; y++)
				if (holder.bitmap.getPixel(x, y) == c) n++;
		return n;
	}

	/** A corner that neither the word nor the young bubbles reach. */
	int corner() {
		return holder.bitmap.getPixel(W - 2, 2);
	}

	int frame() {
		// Lets Wallpaper.FRAME ms pass on the looper clock and returns the running total of posted
		// frames.
		idleFor(Wallpaper.FRAME);
		return holder.frames;
	}

	@Test
	public void framesDrawBackgroundRisingBubblesAndTheWord() {
		int before = holder.frames;
		idleFor(400);
		assertTrue(holder.frames >= before + 9);
		assertEquals(0xFF1B3A6B, corner()); // wallbg
		assertTrue(LiveWallpaperPainting.Right.length() > 0);
		List<String> words = new ArrayList<>();
		for (int i = 0; i < PK.world.length; i++) words.add(LiveWallpaperPainting.GetString(i, 1));
		assertTrue(words.size() >= 10);
		assertTrue(words.contains(LiveWallpaperPainting.Right));
		Bubble bubble = Wallpaper.painting.bubble.get(0);
		int y = bubble.y;
		frame();
		assertTrue(bubble.y < y);
		assertTrue(count(Color.WHITE, 0, 0, W, H / 2) > 50); // the word and the score

		prefs.edit().putBoolean("look", false).putBoolean("scor", false).commit();
		frame();
		// With "look" and "scor" both off, no pure white pixel remains anywhere.
		assertEquals(0, count(Color.WHITE, 0, 0, W, H));
		engine.onVisibilityChanged(false);
		int frames = holder.frames;
		idleFor(400);
		assertEquals(frames, holder.frames);

		// xOffset 0.5 on a 480-pixel surface: the test expects offsetX = -0.5 × 480 = -240.
		engine.onOffsetsChanged(0.5f, 0, 0.25f, 0, 0, 0);
		assertEquals(-W / 2, LiveWallpaperPainting.offsetX);
	}

	void tap(float x, float y) {
		long now = SystemClock.uptimeMillis();
		// A single ACTION_UP with equal down and event times, so the engine gets only the lift.
		engine.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
	}

	@Test
	public void tapBlowsABubbleWithPoppingOffOrPopsItWithPoppingOn() {
		LiveWallpaperPainting painting = Wallpaper.painting;
		int bubbles = painting.bubble.size();
		tap(300, 600);
		assertEquals(bubbles + 1, painting.bubble.size());
		Bubble blown = painting.bubble.get(bubbles);
		// A tap at (300, 600) must blow a bubble at (260, 560), 40 pixels left and up of the
		// touch.
		assertEquals(260, blown.x);
		assertEquals(560, blown.y);

		prefs.edit().putBoolean("bub", true).commit();
		do frame(); while (painting.Kol == 0); // the next frame brings no new bubble
		// White ink in the score area before the pop; a changed count after the pop shows that the
		// score text changed.
		int scoreInk = count(Color.WHITE, 0, 40, 200, 80);
		int x = blown.x, y = blown.y;
		// The same 40-pixel offset as the blow, so the tap lands where the bubble was blown; with
		// "bub" on, it pops the bubble.
		tap(x + 40, y + 40);
		assertEquals(bubbles, painting.bubble.size());
		frame();
		assertNotEquals(scoreInk, count(Color.WHITE, 0, 40, 200, 80)); // "Счет: 1"
		// Red burst pixels must appear in the 20×20 square that starts 10 pixels inside the popped
		// bubble's position.
		assertTrue(count(0xFFE53935, x + 10, y + 10, x + 30, y + 30) > 0); // the burst
	}

	File image(File dir, String name, int color) throws Exception {
		// An 8×8 single-colour PNG; PNG is lossless, so the quality value 100 has no effect and
		// the colour survives exactly.
		Bitmap b = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
		b.eraseColor(color);
		File f = new File(dir, name);
		try (FileOutputStream out = new FileOutputStream(f)) {
			b.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return f;
	}

	/** Выбор в настройках: хост отвечает на выбор картинки адресом uri. */
	void pick(String preference, Uri uri) {
		LiveWallpaperSettings settings = Robolectric.buildActivity(LiveWallpaperSettings.class).setup().get();
		// Invokes the preference's click listener directly, then answers the request it started
		// with RESULT_OK and the given URI, as a picker would.
		settings.findPreference(preference).getOnPreferenceClickListener().onPreferenceClick(settings.findPreference(preference));
		ShadowActivity.IntentForResult request = shadowOf(settings).getNextStartedActivityForResult();
		shadowOf(settings).receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(uri));
		assertTrue(settings.isFinishing());
	}

	@Test
	public void pickedPictureOrFolderBecomesTheBackground() throws Exception {
		File red = image(folder.getRoot(), "red.png", Color.RED);
		Uri picked = Uri.parse("content://media/external/images/media/7");
		// Maps the content URI to the red file's stream, which MediaImages.getBitmap reads and
		// decodes.
		shadowOf(app.getContentResolver()).registerInputStream(picked, new java.io.FileInputStream(red));
		pick("pref_pic", picked);
		frame();
		assertEquals(Color.RED, corner());

		File pictures = folder.newFolder("pictures");
		image(pictures, "green.png", Color.GREEN);
		image(pictures, "blue.jpg", Color.BLUE);
		LiveWallpaperPainting.mDuration = 1;
		// Picking one file makes its folder the source, since either image may show first;
		// mDuration 1 switches the picture after a second.
		pick("pref_folder", Uri.fromFile(new File(pictures, "green.png")));
		frame();
		int first = corner();
		assertTrue(first == Color.GREEN || first == Color.BLUE);
		Thread.sleep(1100); // the picture changes after mDuration seconds of the wall clock
		frame();
		assertEquals(first == Color.GREEN ? Color.BLUE : Color.GREEN, corner());

		File empty = folder.newFolder("empty");
		new File(empty, "notes.txt").createNewFile();
		pick("pref_folder", Uri.fromFile(new File(empty, "notes.txt")));
		frame();
		assertEquals(Color.BLACK, corner());
		assertTrue(count(Color.WHITE, 0, H / 2, W, H / 2 + 40) > 0); // "Изображения в данной папке не найдены"
		assertTrue(count(Color.WHITE, 0, 40, 200, 80) > 0); // the score stays in its place over the text
		// mDuration is static, so it is set to 86400 s, one day, so that later tests do not keep
		// the one-second switch.
		LiveWallpaperPainting.mDuration = 86400;
	}

	@Test
	public void colourScreenChangesTheWordsColour() {
		LiveWallpaperSettings settings = Robolectric.buildActivity(LiveWallpaperSettings.class).setup().get();
		settings.findPreference("color").getOnPreferenceClickListener().onPreferenceClick(settings.findPreference("color"));
		Intent screen = shadowOf(settings).getNextStartedActivity();
		// The engine is destroyed first, so only the chooser and the static painting fields are
		// checked.
		engine.onDestroy();
		prefs.edit().putInt("color", Color.MAGENTA).commit(); // the picker starts from the saved colour
		color chooser = start(color.class, screen);
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		assertTrue(chooser.isFinishing());
		assertEquals(Color.WHITE, LiveWallpaperPainting.shadowPaint.getColor());

		chooser = start(color.class, screen);
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Positive: the saved MAGENTA becomes both the word colour and the shadow paint colour.
		idle();
		assertTrue(chooser.isFinishing());
		assertEquals(Color.MAGENTA, LiveWallpaperPainting.color);
		assertEquals(Color.MAGENTA, LiveWallpaperPainting.shadowPaint.getColor());
	}
}
