/*
 * Static table of twelve rows, each holding a single entry at index 0. The entries are kept in the
 * form that Widget.GetString reads, not as display text, so any edit has to be made in that form.
 */
package ru.torvetra.dict;

/**
 * Слова виджета, по одному в строке, слово под индексом 0. Записи хранятся в том виде, в каком их
 * читает Widget.GetString.
 */
public class WidgetPKW {
	/**
	 * Valid row indexes are 0 to 11, and each row has only element 0.
	 */
	static final String[][] world = new String[][]{
			new String[]{"\u0082\u00a8\u00a8\u00ac\u00ae\u00ad\u00a2\u00af\u00a7\u00ae\u00a7\u00af\u00d0"},
			new String[]{"\u0082\u00a1\u00a7\u00af\u00d0\u00d3\u00d0\u00a0\u00ac"},
			new String[]{"\u0083\u00a7\u00d3\u00ad\u00d2\u00a7\u00d4\u00a7\u00a6\u00a7\u00af\u00d0\u00af\u00d9\u00ab"},
			new String[]{"\u0080\u00aa\u00af\u00a7\u00a1\u00d2\u00a7\u00d0"},
			new String[]{"\u0086\u00aa\u00a9\u00a7\u00d0\u00a2\u00af\u00d0"},
			new String[]{"\u008a\u00af\u00d0\u00a7\u00a9\u00a9\u00aa\u00a1\u00a7\u00af\u00d4\u00aa\u00dd"},
			new String[]{"\u0088\u00ac\u00ae\u00ad\u00a7\u00d0\u00a7\u00af\u00d0\u00af\u00d9\u00ab"},
			new String[]{"\u008d\u00d2\u00a7\u00d4\u00a7\u00a6\u00a7\u00af\u00d0"},
			new String[]{"\u00b2\u00a2\u00d3\u00d5\u00c3\u00d0"},
			new String[]{"\u00b3\u00a0\u00a7\u00d2\u00d3\u00d0\u00af\u00aa\u00a8"},
			new String[]{"\u00b0\u00d2\u00a2\u00af\u00d3\u00a9\u00dd\u00d4\u00aa\u00dd"},
			new String[]{"\u00bf\u00a8\u00d3\u00ad\u00a7\u00d2\u00aa\u00ae\u00a7\u00af\u00d0"},
	};
}
