/*
 * Static table of ten single-entry rows for the wallpaper. Entries are kept in the form that
 * LiveWallpaperPainting.GetString reads, not as display text, so edits have to follow that form.
 */
package ru.torvetra.gramoteiwallpaper;

/**
 * Слова живых обоев, по одному в строке, слово под индексом 0. Записи хранятся в том виде, в каком
 * их читает LiveWallpaperPainting.GetString.
 */
public class PK {
    /**
     * Valid row indexes are 0 to 9, and each row holds only element 0.
     */
    static final String[][] world = new String[][]{
            new String[]{"\u0081\u00d2\u00a2\u00ae\u00ac\u00d0\u00a7\u00ab"},
            new String[]{"\u008d\u00d1\u00a5\u00d9\u00d2\u00de"},
            new String[]{"\u008c\u00d2\u00d6\u00ac\u00a1\u00d2\u00a2\u00d6\u00aa\u00dd"},
            new String[]{"\u008d\u00d1\u00af\u00a8\u00d0\u00d1\u00a2\u00d4\u00aa\u00dd"},
            new String[]{"\u0086\u00aa\u00a8\u00d0\u00a2\u00af\u00d0"},
            new String[]{"\u008d\u00a2\u00d2\u00a2\u00a9\u00a9\u00a7\u00a9\u00de"},
            new String[]{"\u008a\u00a9\u00a9\u00dc\u00ae\u00aa\u00af\u00a2\u00d4\u00aa\u00dd"},
            new String[]{"\u0088\u00ac\u00a9\u00a9\u00a7\u00a8\u00d0\u00aa\u00a0"},
            new String[]{"\u00b0\u00a7\u00d2\u00d2\u00aa\u00d0\u00ac\u00d2\u00aa\u00dd"},
            new String[]{"\u0086\u00a7\u00d2\u00a7\u00a0\u00dd\u00af\u00af\u00d9\u00ab"},
    };
}
