/*
 * Draws each frame of a live wallpaper: a background bitmap scrolled by offsetX, a word written
 * along a cubic curve, bubbles that rise and drift with a swinging wind, optional burst effects
 * and a score. setSurfaceSize sizes the background and the text line. run is then called once per
 * frame: it spawns bubbles, moves the wind and refreshes the word, then calls doDraw to paint.
 * Touches either pop the topmost bubble under the finger or add a new one there. The background is
 * either one chosen image (newpic) or a rotation through images under a folder (folder, randompic,
 * getImage). Most state is static and is read directly by Bubble and the settings screen.
 */
package ru.torvetra.gramoteiwallpaper;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;

import androidx.core.content.res.ResourcesCompat;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

import ru.torvetra.dict.R;

public class LiveWallpaperPainting {

    /**
     * look turns the word on, scor the score, bub switches touches from adding bubbles to popping
     * them (with bursts), and folderY selects the rotating folder background.
     */
    public static boolean look = true, scor, bub, grav, folderY;

    public long kolkol;
    /**
     * mDuration is in seconds, because randompic multiplies it by 1000 before comparing with
     * milliseconds, so 86400 means 86,400,000 ms between images. kolly sets how many frames pass
     * between bubble spawns in run.
     */
    public static int mDurationOld = 86400, mDuration = 86400, kolly = 10;    //Время смены

    /**
     * Starts true, so a frame in folder mode shows the message rather than a background until
     * getImage finds a file.
     */
    public static boolean noPic = true;
    /**
     * The folder's modification time at the last scan. getImage rescans only when the folder is
     * newer than this, and folder() resets it to 0 to force a rescan.
     */
    public static long lastModDate;

    public static File[] files;

    public static Paint shadowPaint;

    public static int color = Color.WHITE;

    /**
     * Accepts only non-directories whose lower-cased extension is jpg, jpeg, png or gif. A name
     * without a usable extension gets null from getExtension and is rejected.
     */
    public static final FileFilter ImageFilter = new FileFilter() {
        public boolean accept(File filepath) {
            if (filepath.isDirectory()) return false;
            String extension = getExtension(filepath.getName());
            if (extension != null) {
                return extension.equals("jpg")
                        || extension.equals("jpeg")
                        || extension.equals("png")
                        || extension.equals("gif");
            }
            return false;
        }
    };

    private static Context context;
    private int score = 0;

    private Bitmap bg, bubbles;

    public List<Bubble> bubble = new ArrayList<>();  //  Игровое поле

    /**
     * Burst objects, oldest at index 0. run drops the oldest each time it spawns a bubble in
     * popping mode, so bursts do not pile up.
     */
    private List<Boms> temps = new ArrayList<>();

    /**
     * Frame counter for spawning; see run for the cycle length.
     */
    public int Kol = 0;

    private float posX, posY;

    public Path path;

    public int LastTouchX, LastTouchY;
    public long lastTouchTime;
    public long thisTime;

    private Paint mScorePaint;
    private Paint mRightPaint;

    public static int height, width;
    public static int poloz = 2;//Положение текста
    /**
     * Only a starting value; setSurfaceSize replaces it with poloz*height/6.
     */
    public static int textY = poloz * 100 + 100;//Устанавливаем позицию текста
    public static double bgWidthScale = 2.0;//Во сколько раз фон шире экрана
    /**
     * Added when drawing and subtracted from touch points, which converts between screen
     * coordinates and the scrolled world that bubbles live in.
     */
    public static int offsetX, offsetY;//Вычисляем разницу смещения

    /**
     * Hours between word changes; run multiplies it by 3,600,000 ms.
     */
    public static int word = 1;                          // Время обновления
    /**
     * elapsedRealtime of the last word pick; 0 means no word has been picked yet.
     */
    public static long LastUpdate;                       // Время последнего обновления
    public static String Right;

    /**
     * doDraw's bubble loop uses this static field as its index instead of a local variable.
     */
    public static int i;

    public static Bitmap blood;

    //  Инициализируем все переменные данными с помощью конструктора
    public LiveWallpaperPainting(Context context) {
        // Kept in a static field so the static tablet() can reach resources; tablet() therefore
        // depends on a constructor having run first.
        this.context = context;

        //Пузырь и фон
        bubbles = BitmapFactory.decodeResource(context.getResources(), R.drawable.bub);
        bg = BitmapFactory.decodeResource(context.getResources(), R.drawable.wallbg);

        if (tablet() == false){
            bubbles = Bitmap.createScaledBitmap(bubbles, 80, 80, true);
        } else {
            bubbles = Bitmap.createScaledBitmap(bubbles, 55, 55, true);
        }

        // Assigned before shadowPaint is built, because shadowPaint takes this typeface further
        // down.
        type = ResourcesCompat.getFont(context, R.font.bloggersanscustom);

        //  Устанавливаем для Paint'та шрифт 20
        mScorePaint = new Paint();
        //  Параметры шрифта
        mScorePaint.setTextSize(20);
        mScorePaint.setStrokeWidth(1);
        mScorePaint.setStyle(Paint.Style.FILL);
        mScorePaint.setColor(Color.WHITE);

        mRightPaint = new Paint();
        //  Параметры текста правильно!
        mRightPaint.setTextSize(30);
        mRightPaint.setAntiAlias(true);
        mRightPaint.setColor(Color.WHITE);

        //Теньки
        shadowPaint = new Paint();
        shadowPaint.setAntiAlias(true);
        shadowPaint.setColor(color);
        shadowPaint.setTextSize(40);
        shadowPaint.setStrokeWidth(2);
        shadowPaint.setStyle(Paint.Style.STROKE);
        shadowPaint.setTypeface(type);
        // Puts a black shadow, blurred by 5 and offset 10 px right and down, under the stroked
        // word.
        shadowPaint.setShadowLayer(5,10,10,Color.BLACK);

    }

    public static Typeface type;

    public void run(Canvas canvas) {
        //  Каждый kolly-й кадр создаём новый пузырь
        if (Kol == 0) {
            bubble.add(new Bubble(this, bubbles));  //  Создаём и запоминаем новый пузырь
            Kol++;
            if (bub && (temps != null) && !temps.isEmpty()){
                temps.remove(0);
            }
        } else {
            Kol++;
            if(Kol > kolly) Kol = 0;
        }

        //Ветер
        if (Bubble.Pravo){
            if (Bubble.Direction > -20){
                Bubble.Direction -= 0.1;
            } else {Bubble.Pravo = false;}
        } else {
            if (Bubble.Direction < 20){
                Bubble.Direction += 0.1;
            } else {Bubble.Pravo = true;}
        }

        // Picks a word on the first frame when the word is on, or whenever word hours have passed
        // since LastUpdate. With word = 1, that is after 3,600,000 ms of elapsedRealtime.
        if ((look && LastUpdate == 0) || (SystemClock.elapsedRealtime() > (LastUpdate + (word * (1000*3600)))))  {
            NewWord();
        }

        //  Выполняем метод для вырисовки всего
        doDraw(canvas);
    }

    //  Вычисляем перемещение текста и прочего
    public void setSurfaceSize(int width, int height) {
        // DRAWING AREA SIZE HEREIN WIDTH HEIGHT
        this.width = width;
        this.height = height;

        // Places the text line at poloz sixths of the height; for example poloz 2 and height 1920
        // give 640.
        textY = (poloz * height)/6;

        // The background is twice the screen width on phones and portrait tablets, and 1.2 times
        // on landscape tablets; for example a width of 1080 gives a 2160-px background.
        if (tablet() == false){
            bgWidthScale = 2;
        } else {
            if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                bgWidthScale = 2;
            } else {
                bgWidthScale = 1.2;
            }
        }

        try {
            // The background is bgWidthScale times the screen width so it can scroll with offsetX; on
            // failure the unscaled resource is reloaded.
            bg = Bitmap.createScaledBitmap(bg, (int)(width * bgWidthScale), height, true);
        } catch (Exception e) {
            bg = BitmapFactory.decodeResource(context.getResources(), R.drawable.wallbg);
        }
    }

    //  Получаем координаты нажатой точки
    public boolean doTouchEvent(MotionEvent event) {
        //  Если нажатие прекратилось
        if (event.getAction() == MotionEvent.ACTION_UP) {
            //  узнаём её координаты
            posX = event.getX();
            posY = event.getY();
            //  если включено лопание пузырей
            if (bub) {
                // Scans from the end, so the newest bubble, which is drawn last and therefore on
                // top, is hit first. Only one bubble is popped per touch.
                for (int i = bubble.size() - 1; i >= 0; i--) {
                    Bubble bubble1 = bubble.get(i);
                    if (bubble1.isCollition(posX - offsetX, posY - offsetY)) {
                        //  начисляем очки
                        if (scor)score++;
                        if (bub)temps.add(new Boms(temps, this, blood, bubble1.x, bubble1.y));
                        bubble.remove(bubble1);
                        return true;
                    }
                }
            } else {    //  если нет
                //  создаём пузырь
                Bubble bubble1 = new Bubble(this, bubbles);
                bubble.add(bubble1);
                //  задаём координаты с центром в точке нажатия
                bubble1.x = (int) (posX - bubbles.getWidth() / 2 - offsetX);
                bubble1.y = (int) (posY - bubbles.getHeight() / 2 - offsetY);
            }
        }
        return true;
    }

    //  Планшет ли это (наименьшая ширина экрана от 600dp)
    public static boolean tablet() {
        // Below API 13 this always answers false; otherwise it compares smallestScreenWidthDp with
        // 600.
        return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2 && context.getResources().getConfiguration()
                .smallestScreenWidthDp >= 600);
    }

    /**
     * Paints in layers: background, word, bursts, bubbles, then score, so each later layer covers
     * the earlier ones. An exception in the word-or-bubble block drops the rest of that block.
     */
    private void doDraw(Canvas canvas) {
        //  Красим холст в белый
        canvas.drawColor(Color.WHITE);
        try {
            //Фон
            if(folderY == true){
                randompic(canvas);
            }
            // Any failure in the background step skips the whole frame, including the bubbles. A
            // folder without images keeps randompic's message instead of a background.
            if (!(folderY && noPic)) canvas.drawBitmap(bg, offsetX, 0, null);
        } catch (Exception e) {return; }
        try {
            //Кривая, по которой пишется слово
            path = new Path();
            path.moveTo(50 + offsetX, textY + 50);
            // The curve starts near the left edge and ends at the far right of the background,
            // with control points at one third and two thirds of its width. Everything is shifted
            // by offsetX, so the word scrolls with the background.
            path.cubicTo((offsetX + (int) (width * bgWidthScale/ 3)), ( textY - 200), (offsetX + (int) (width * bgWidthScale * 2/ 3)), ( textY + 200), (offsetX + (int) (width * bgWidthScale)), ( textY - 100));

            //Вырисовываем
            if (look == true){
                if (Right != null)  {
                    //  Вырисовываем слово по кривой
                    canvas.drawTextOnPath(Right, path, -offsetX, 0, shadowPaint);
                }
            }
            if (bub){
                for (int i = temps.size() - 1; i >= 0; i--) {
                    Boms tempBoom = temps.get(i);
                    tempBoom.onDraw(canvas);
                }
            }
            //  Вырисовываем пузыри
            for (i = 0; i < bubble.size(); i++) {
                // A while loop is used because removing index i shifts the next bubble into i, and
                // that bubble may also be above the top edge.
                while (bubble.size() > i && bubble.get(i).y < 0) {   //  Удаляем улетевшие вверх пузыри
                    bubble.remove(i);
                }
                if (i < bubble.size()) {
                    bubble.get(i).onDraw(canvas);
                }
            }

            //Вырисовываем счет
            if (scor)canvas.drawText("Счет: " + score, 0, 70, mScorePaint);

        } catch (Exception e) {return; }
    }

    /**
     * i is 1-based, so entry i-1 of PK.world[lvl] is read. Each byte is XORed with 0x12 and turned
     * back into a String with the platform charset. An index out of range yields the empty string.
     */
    public static String GetString(int lvl, int i) {
        String result = "";
        try {
            byte[] world1 = PK.world[lvl][i - 1].getBytes();
            byte[] world2 = new byte[world1.length];
            for (int u = 0; u < world1.length; u++) {
                world2[u] = (byte) (world1[u] ^ 0x12);
            }
            result = new String(world2);
        } catch (ArrayIndexOutOfBoundsException e){
            System.out.println("Exeption. Вышло за пределы массива");
        }
        return result;
    }

    /**
     * Picks a random lvl across PK.world and always takes its first entry.
     */
    public static void NewWord() {
        LastUpdate = SystemClock.elapsedRealtime();
        //  Выбираем случайное слово из массива
        Right = GetString((int) (Math.random() * PK.world.length), 1);
    }

    /**
     * Leaves folder mode and loads selectedImagePath through MediaStore, scaled to the background
     * size. If loading fails, bg keeps whatever it last held.
     */
    public void newpic(){
        folderY = false;
        try {
            bg = MediaStore.Images.Media.getBitmap(context.getContentResolver(), selectedImagePath);
            bg = Bitmap.createScaledBitmap(bg, (int) (width * bgWidthScale), height, true);
        } catch (Exception e) {return; }
    }

    /**
     * Index of the previously shown file, or -1 before the first pick, so getImage can avoid
     * showing the same image twice in a row.
     */
    int mIndex = -1;

    boolean getImage = false;

    /**
     * Loads a new image once mDuration seconds have passed since the last successful load, or when
     * none has loaded yet. With no images, the frame is painted black with a message.
     */
    public void randompic(Canvas c) {
        getImage = false;
        if (mDuration * 1000 > 0 && mLastDrawTime < System.currentTimeMillis() - mDuration * 1000)getImage = true;
        else if (mLastDrawTime == 0) {
            getImage = true;
        }

        if (getImage == true) {
            getImage();
        }
        if (noPic) {
            c.drawColor(Color.BLACK);
            // The text is drawn 30 px lower, centred at x but with shadowPaint's default
            // alignment; the rest of the frame is drawn where it always is.
            c.save();
            c.translate(0, 30);
            c.drawText("Изображения в данной папке не найдены, ", c.getWidth() / 2.0F, c.getHeight() / 2.0F - 15, shadowPaint);
            c.drawText("выберите в настройках другую папку", c.getWidth() / 2.0F, c.getHeight() / 2.0F + 15, shadowPaint);
            c.restore();
            return;
        }
    }

    /**
     * Set only after a successful load, so a failed load is retried on the following frames.
     */
    long mLastDrawTime = 0;

    /**
     * Reuses the static files list unless the folder has changed since the last scan. An empty
     * result sets noPic and clears bg, which makes doDraw skip the background. Returns true only
     * when an image was decoded and scaled.
     */
    public boolean getImage(){
        File fileImage;
        try {
            fileImage = new File(ImagePath);
            if (fileImage.lastModified() > lastModDate){
                files = listFiles(new File(ImagePath), mRecurse, ImageFilter);
                lastModDate = new File(ImagePath).lastModified();
            }
            if (files == null || files.length < 1) {
                noPic = true;
                bg = null;
                return false;
            }
            noPic = false;
            int count = files.length;
            int index;
            //  Выбираем случайное изображение, отличное от предыдущего
            while(true){
                index = (int) (Math.random() * count);
                if (count <= 1 || index != mIndex){
                    mIndex = index;
                    break;
                }
            }
            bg = null;

            bg = MediaStore.Images.Media.getBitmap(context.getContentResolver(), Uri.fromFile(files[mIndex]));
            bg = Bitmap.createScaledBitmap(bg, (int) (width * bgWidthScale), height, true);

            mLastDrawTime = System.currentTimeMillis();
            return true;
        } catch (Exception e) { return false; }
    }

    boolean mRecurse = true;

    /**
     * "photo.JPG" gives "jpg". A name whose only dot is the first character, such as ".nomedia",
     * or one ending in a dot gives null.
     */
    public static String getExtension(String filename) {
        String ext = null;
        int i = filename.lastIndexOf('.');
        if (i > 0 && i < filename.length() - 1) {
            ext = filename.substring(i + 1).toLowerCase();
        }
        return ext;
    }

    /**
     * Cuts ImagePath back to its parent directory, so a picked "/sdcard/Pictures/a.jpg" becomes
     * "/sdcard/Pictures". It then forces a rescan and loads an image right away.
     */
    public void folder(){
        folderY = true;
        ImagePath = ImagePath.substring(0, ImagePath.lastIndexOf("/"));
        lastModDate = 0;
        getImage();
    }

    static public String ImagePath;

    //Выводит полный список файлов из IN
    public static File[] listFiles(File in, boolean recurse, FileFilter filter) {
        if (!recurse) {
            return in.listFiles(filter);
        }
        Collection<File> result = new LinkedList<File>();
        innerListFiles(result, in, filter);
        return result.toArray(new File[result.size()]);
    }
    //Из полного списка отсеивает и формирует массив нужных файлов
    public static void innerListFiles(Collection<File> result, File in, FileFilter filter) {
        File[] files = in.listFiles();
        if (files == null) {
            // directory doesn't exist
        } else {
            for (int i=0; i<files.length; i++) {
                if (files[i].isDirectory()) innerListFiles(result, files[i], filter);
                else {
                    if (filter == null || filter.accept(files[i])) {
                        result.add(files[i]);
                    }
                }
            }
        }
    }

    /**
     * Written by the settings screen before it calls newpic.
     */
    public static Uri selectedImagePath;

    String mBitmapPath;
}
