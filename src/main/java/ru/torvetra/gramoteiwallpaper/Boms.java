package ru.torvetra.gramoteiwallpaper;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import java.util.List;

/**
 * Всплеск на месте лопнувшего пузыря. Рисуется со смещением обоев, как Bubble; самый старый
 * всплеск убирает LiveWallpaperPainting, когда появляется новый пузырь.
 */
public class Boms {
    public int x, y;               //  Координаты всплеска
    Bitmap bmp;
    LiveWallpaperPainting painting;
    List<Boms> temps;               //  Список всплесков, в котором он лежит

    public Boms(List<Boms> temps, LiveWallpaperPainting painting, Bitmap bmp, int x, int y) {
        this.temps = temps;
        this.painting = painting;
        this.bmp = bmp;
        this.x = x;
        this.y = y;
    }

    /**
     * Drawn with the wallpaper offset, so the splash keeps its place on the background while
     * scrolling. Without a bitmap nothing is drawn.
     */
    public void onDraw(Canvas canvas) {
        if (bmp != null)
            canvas.drawBitmap(bmp, x + painting.offsetX, y + painting.offsetY, null);
    }
}
