/*
 * Opens a colour dialog that starts from the stored colour, or from the current static colour when
 * none is stored. OK commits the choice, then copies it into LiveWallpaperPainting so the running
 * wallpaper shows it at once. Both OK and cancel close the activity.
 */
package ru.torvetra.gramoteiwallpaper;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;

import yuku.ambilwarna.AmbilWarnaDialog;

/**
 * Выбор цвета слова на обоях. Цвет сохраняется в настройках обоев и сразу ставится в
 * LiveWallpaperPainting; отмена ничего не меняет.
 */
public class color extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final SharedPreferences prefs = getSharedPreferences(Wallpaper.PREFS, MODE_PRIVATE);
        AmbilWarnaDialog dialog = new AmbilWarnaDialog(this, prefs.getInt("color", LiveWallpaperPainting.color), new AmbilWarnaDialog.OnAmbilWarnaListener() {
            @Override
            public void onOk(AmbilWarnaDialog dialog, int color) {
                prefs.edit().putInt("color", color).commit();
                LiveWallpaperPainting.color = color;
                // Guarded so that a missing paint object doesn't stop the colour from being saved.
                if (LiveWallpaperPainting.shadowPaint != null)
                    LiveWallpaperPainting.shadowPaint.setColor(color);
                finish();
            }

            @Override
            public void onCancel(AmbilWarnaDialog dialog) {
                finish();
            }
        });
        dialog.show();
    }
}
