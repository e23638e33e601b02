/*
 * Settings screen for the wallpaper, backed by a named preferences file. Two entries open the
 * system content picker for an image, and a third opens the color activity. When the picker
 * returns, onActivityResult turns the result into either a folder path (ImagePath) or a
 * single-image Uri (selectedImagePath). Which one it builds depends on the static folder flag,
 * which records the entry that was clicked. It then asks the running painting, if there is one, to
 * reload.
 */
package ru.torvetra.gramoteiwallpaper;

import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.provider.MediaStore;
import android.widget.Toast;

import ru.torvetra.dict.R;

public class LiveWallpaperSettings extends PreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener {

    public static boolean folder;
    private static final int SELECT_PICTURE = 1;
    Preference mPath, mFolder, mcolor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Makes the preferences live in this named file rather than the activity's default file.
        getPreferenceManager().setSharedPreferencesName("GramoteiBubblelivewallpaper");
        addPreferencesFromResource(R.xml.settings);
        // Registered here and unregistered in onDestroy, so the activity is not kept as a listener
        // after it closes.
        getPreferenceManager().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);


        //для кнопки на кар.
        mPath=findPreference("pref_pic");
        mPath.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() { // обрабатываем
            public boolean onPreferenceClick(Preference preference) {

                // Both entries use the same request code, SELECT_PICTURE, so this flag is the only
                // thing telling onActivityResult whether to treat the result as a folder or a
                // single image.
                folder = false;

                Intent intent = new Intent();
                intent.setType("image/*");
                intent.setAction(Intent.ACTION_GET_CONTENT);
                startActivityForResult(Intent.createChooser(intent, "Выберите изображение"), SELECT_PICTURE);
                return true;

            }
        });

        //для кнопки на кар. папка
        mFolder = findPreference("pref_folder");
        mFolder.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() { // обрабатываем
            public boolean onPreferenceClick(Preference preference) {

                folder = true;

                Intent intent = new Intent();
                intent.setType("image/*");
                intent.setAction(Intent.ACTION_GET_CONTENT);
                startActivityForResult(Intent.createChooser(intent, "Выберите изображение"), SELECT_PICTURE);
                return true;

            }
        });

        //для кнопки на цвет
        mcolor=findPreference("color");
        mcolor.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() { // обрабатываем
            public boolean onPreferenceClick(Preference preference) {
                Intent intent = new Intent();
                // Opens the color activity without expecting a result.
                intent.setClass(getApplicationContext(), color.class);
                startActivity(intent);
                return true;

            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled picker, or any other request code, leaves the settings open and changes
        // nothing.
        if (resultCode == RESULT_OK) {
            if (requestCode == SELECT_PICTURE) {
                try {
                    if (folder) {

                        if (data != null) {

                            if (data.getData().toString().indexOf("file:/") >= 0){

                                if (data.getData().toString().indexOf("file:///mnt") >= 0){
                                    LiveWallpaperPainting.ImagePath = data.getData().toString().replaceFirst("file:///mnt", "");
                                } else {
                                    LiveWallpaperPainting.ImagePath = data.getData().toString().replaceFirst("file://", "");
                                }

                            } else {
                                LiveWallpaperPainting.ImagePath = getPath(data.getData());
                            }

                        }
                        // folder() then trims the file name off ImagePath and rescans the
                        // directory.
                        if (Wallpaper.painting != null)
                            Wallpaper.painting.folder();
                    } else {

                        if (data != null) {

                            if (data.getData().toString().indexOf("file:/") >= 0){

                                if (data.getData().toString().indexOf("file:///mnt") >= 0){
                                    // The stripped text is parsed back into a Uri that has no
                                    // scheme. Uris that are not file: Uris go to newpic unchanged.
                                    LiveWallpaperPainting.selectedImagePath = Uri.parse(data.getData().toString().replaceFirst("file:///mnt", ""));
                                } else {
                                    LiveWallpaperPainting.selectedImagePath = Uri.parse(data.getData().toString().replaceFirst("file://", ""));
                                }

                            } else {
                                LiveWallpaperPainting.selectedImagePath = data.getData();
                            }

                        }
                        if (Wallpaper.painting != null)
                            Wallpaper.painting.newpic();
                        
                    }
                    // Closes settings only when handling succeeded, so a failure keeps the screen
                    // open and says so.
                    finish();
                } catch (Exception e) {
                    Toast.makeText(this, "Не удалось открыть изображение", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Returns the DATA column of the first row the query returns. If there is no row, reading the
     * column throws, and onActivityResult catches it and shows its toast.
     */
    public String getPath(Uri selectedImageUri) {
        String[] projection = { MediaStore.Images.Media.DATA };
        Cursor cursor = managedQuery(selectedImageUri, projection, null, null, null);
        int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        cursor.moveToFirst();

        return cursor.getString(column_index);
    }

    @Override
    protected void onDestroy() {
        getPreferenceManager().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
        super.onDestroy();
    }

    /**
     * Preference changes are ignored here.
     */
    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
    }
}
