/*
 * Each engine builds a fresh LiveWallpaperPainting into the static painting field and loads the
 * burst bitmap. It also copies the wallpaper preferences into LiveWallpaperPainting statics on
 * creation and on every change. Frames are drawn by drawFrame(), which reposts itself on the main
 * handler only while the wallpaper is visible. Touches and home-screen offsets are passed to the
 * painting. Because painting is static, a newly created engine replaces the object every running
 * engine draws.
 */
package ru.torvetra.gramoteiwallpaper;

import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import ru.torvetra.dict.R;

/**
 * Живые обои: движок создаёт LiveWallpaperPainting и, пока обои видны, каждые FRAME мс рисует
 * на холсте поверхности кадр painting.run(canvas).
 */
public class Wallpaper extends WallpaperService {

    /**
     * Preferences file name shared with the colour picker activity.
     */
    public static final String PREFS = "GramoteiBubblelivewallpaper";
    /**
     * A 40 ms delay gives about 25 frames a second.
     */
    static final long FRAME = 40;

    public static LiveWallpaperPainting painting;

    @Override
    public Engine onCreateEngine() {
        return new BubbleEngine();
    }

    class BubbleEngine extends Engine implements SharedPreferences.OnSharedPreferenceChangeListener {
        private final Handler handler = new Handler(Looper.getMainLooper());
        private final Runnable frame = new Runnable() {
            public void run() {
                drawFrame();
            }
        };
        private SharedPreferences prefs;
        private SurfaceHolder holder;
        private boolean visible;

        @Override
        public void onCreate(SurfaceHolder surfaceHolder) {
            super.onCreate(surfaceHolder);
            holder = surfaceHolder;
            painting = new LiveWallpaperPainting(Wallpaper.this);
            LiveWallpaperPainting.blood = BitmapFactory.decodeResource(getResources(), R.drawable.boom);
            prefs = getSharedPreferences(PREFS, MODE_PRIVATE);
            prefs.registerOnSharedPreferenceChangeListener(this);
            // Passing a null key applies every stored value once at startup, before any change
            // arrives.
            onSharedPreferenceChanged(prefs, null);
            setTouchEventsEnabled(true);
        }

        @Override
        public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
            LiveWallpaperPainting.look = prefs.getBoolean("look", true);
            LiveWallpaperPainting.scor = prefs.getBoolean("scor", false);
            LiveWallpaperPainting.bub = prefs.getBoolean("bub", false);
            LiveWallpaperPainting.color = prefs.getInt("color", Color.WHITE);
            LiveWallpaperPainting.shadowPaint.setColor(LiveWallpaperPainting.color);
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            this.visible = visible;
            // Drawing at once also schedules the next frame, which restarts the loop.
            if (visible) drawFrame();
            else handler.removeCallbacks(frame);
        }

        @Override
        public void onSurfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
            super.onSurfaceChanged(surfaceHolder, format, width, height);
            holder = surfaceHolder;
            // The painting learns the surface size here, before the frame drawn just after.
            painting.setSurfaceSize(width, height);
            drawFrame();
        }

        @Override
        public void onSurfaceDestroyed(SurfaceHolder surfaceHolder) {
            super.onSurfaceDestroyed(surfaceHolder);
            visible = false;
            handler.removeCallbacks(frame);
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            visible = false;
            handler.removeCallbacks(frame);
            prefs.unregisterOnSharedPreferenceChangeListener(this);
        }

        @Override
        public void onTouchEvent(MotionEvent event) {
            painting.doTouchEvent(event);
            super.onTouchEvent(event);
        }

        @Override
        public void onOffsetsChanged(float xOffset, float yOffset, float xStep, float yStep, int xPixels, int yPixels) {
            // Фон шире экрана в bgWidthScale раз: прокрутка стола сдвигает его на свою долю
            LiveWallpaperPainting.offsetX = -(int) (xOffset * LiveWallpaperPainting.width * (LiveWallpaperPainting.bgWidthScale - 1));
        }

        void drawFrame() {
            Canvas canvas = null;
            try {
                // lockCanvas can return null while the surface is not ready. That frame is
                // skipped, but the loop still reschedules.
                canvas = holder.lockCanvas();
                if (canvas != null) painting.run(canvas);
            } finally {
                if (canvas != null) holder.unlockCanvasAndPost(canvas);
            }
            // Removing before posting keeps at most one pending frame, even when several callbacks
            // call drawFrame.
            handler.removeCallbacks(frame);
            if (visible) handler.postDelayed(frame, FRAME);
        }
    }
}
