package ru.torvetra.gramoteiwallpaper;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import java.util.Random;

public class Bubble {
    public int x, y;               //  Координаты пузыря
    public double speed;                 //  Скорость пузыря
    public int widht, height;
    Bitmap bmp;             //  Картинка пузыря
    public static boolean Pravo = true;                  //  В какую сторону сейчас меняется ветер
    public double angle;                 //  Направление движения пузиря
    LiveWallpaperPainting painting;
    public static double Direction = 0;

    //  Инициализация пузыря
    public Bubble(LiveWallpaperPainting painting, Bitmap bmp) {
        this.painting = painting;
        this.bmp = bmp;
        // An unseeded Random gives each bubble its own x and speed, even within one millisecond.
        Random rand = new Random();
        y = painting.height - painting.offsetY;
        try {
            // x ranges over twice the screen width, so the bubble can start anywhere on the
            // scrolled background; if width is still 0, nextInt throws and x falls back to 800.
            x = rand.nextInt(painting.width * 2);
        } catch (Exception e) { x = 800; }
        // Integer division happens before the result is stored: 15..24 / 5 gives a whole speed of
        // 3 or 4.
        speed = (rand.nextInt(10) + 15)/5;
        widht = 80;
        height = 80;
        angle = getRandomAngle();
    }

    //  Вычисляем x и y координаты
    public void update() {
        // A zero angle moves the bubble straight up; positive angles drift it left.
        y -= speed * Math.cos(angle);
        x -= speed * Math.sin(angle);
    }

    //  Случайно вычисляем угол в пределах 20 от направления ветра
    private double getRandomAngle() {
        Random rand = new Random();
        int i = rand.nextInt(40) - 20;
        // Converts with pi/90 rather than pi/180, so a value of 20 gives about 0.70 rad, roughly
        // 40 degrees.
        return (Direction + i) * 3.14 / 90;
    }

    public void onDraw(Canvas canvas) {
        //  Вычисляем новые коорднаты
        update();
        //  Рисуем пузырь, только если он в видимой области
        if (x < -painting.offsetX + painting.width + 40 && x > -painting.offsetX - 40)
            canvas.drawBitmap(bmp, x + painting.offsetX, y + painting.offsetY, null);
    }

    /**
     * The hit box is the fixed 80x80 area starting at the bubble's top-left corner, with edges
     * excluded.
     */
    public boolean isCollition(float x2, float y2) {
        return x2 > x && x2 < x + widht && y2 > y && y2 < y + height;
    }
}
