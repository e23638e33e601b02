/*
 * Runs the app's launcher screen under Robolectric outside a test suite. main runs the nested Run
 * test through JUnitCore, prints each failure's trace and exits with 0 on success or 1 otherwise.
 * Run finds the activity the manifest declares for the launcher, builds it through setup, lets the
 * main looper run for half a second and then draws the window into a PNG file.
 */
package ru.torvetra.dict;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * Запуск приложения под Robolectric (README): стартует активность, которую манифест объявляет
 * для лаунчера, и рисует её экран в target/start-screen.png.
 */
public class StartApp {
	public static void main(String[] args) {
		// Run carries its own RunWith, so the Robolectric runner drives it even when it is started
		// from a plain main.
		Result result = JUnitCore.runClasses(Run.class);
		for (Failure f : result.getFailures()) System.err.println(f.getTrace());
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	/**
	 * Native graphics mode makes Canvas drawing produce real pixels, and the qualifiers fix the
	 * screen size and density for every run.
	 */
	@RunWith(RobolectricTestRunner.class)
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	@Config(qualifiers = "w360dp-h640dp-xhdpi")
	public static class Run {
		@Test
		public void start() throws Exception {
			android.app.Application app = RuntimeEnvironment.getApplication();
			// На устройстве ANDROID_ID есть всегда; здесь его задаёт хост
			Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "robolectric");
			Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
			// Takes the first matching launcher activity. If the manifest declares none, get(0)
			// throws.
			ResolveInfo launcher = app.getPackageManager().queryIntentActivities(launch, 0).get(0);
			launch.setClassName(app, launcher.activityInfo.name);
			Class<? extends Activity> type = Class.forName(launcher.activityInfo.name).asSubclass(Activity.class);
			Activity activity = Robolectric.buildActivity(type, launch).setup().get();
			// Half a second of looper time lets posted and delayed work finish before the screen
			// is drawn.
			shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
			View decor = activity.getWindow().getDecorView();
			// setup has already laid out the decor view. If its width or height were zero,
			// createBitmap would throw.
			Bitmap bmp = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
			decor.draw(new Canvas(bmp));
			// The path is relative to the working directory, and the target folder has to exist
			// for the write to succeed.
			File file = new File("target/start-screen.png").getAbsoluteFile();
			try (FileOutputStream out = new FileOutputStream(file)) {
				bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			System.out.println("Started " + launcher.activityInfo.name + "; screen drawn to " + file);
		}
	}
}
