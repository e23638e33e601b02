package ru.torvetra.dict;

/**
 * Every table here holds at most one empty row, so any lookup by index past 0, or any lookup into
 * an inner row, throws.
 */
public class PK2 {
	static final String[][] worldC2 = new String[][]{
			new String[]{},
	};

     static final String[][] worldS2 = new String[][]{
       new String[]{},
     };
     static final String[][] worldP2 = new String[][]{
       new String[]{},
     };
     static final String[][] worldNY = new String[][]{
             new String[]{},
     };
	static String[] names = new String[]{};
	static String[] desc = new String[]{};
  // Полисемия
  static final String[][] worldPolySt2 = new String[][]{
          new String[]{},
  };
  /**
   * Unlike the other tables, this one has no rows at all.
   */
  static final String[][] worldPolyRod2 = new String[][]{
  };
static final String[][] worldPolyZn2= new String[][]{
          new String[]{},
  };

     //   ЕДИНСТВЕННОЕ ЧИСЛО
static final String[][] worldPoly2 = new String[][]{
          new String[]{}
  };



	
	
}
