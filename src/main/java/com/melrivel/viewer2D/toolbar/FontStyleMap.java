/*
 * Maps style names to AWT Font style flags and back, and supplies the choices for the font style
 * drop-down.
 */
package com.melrivel.viewer2D.toolbar;

import java.awt.Font;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class FontStyleMap {

  // <Display name, Font style>
  public static HashMap<String, Integer> styleMap;

  static {
    styleMap = new HashMap<String, Integer>();
    styleMap.put("Plain", Font.PLAIN);
    styleMap.put("Bold", Font.BOLD);
    styleMap.put("Italic", Font.ITALIC);
    // Style flags combine by bitwise OR, so bold italic is 1 | 2 = 3.
    styleMap.put("Bold Italic", (Font.BOLD | Font.ITALIC));
  }

  /**
   * A reverse lookup that scans the entries; an unmatched style returns null.
   */
  static public String getString(Integer style) {
    Iterator it = styleMap.entrySet().iterator();
    Map.Entry item;
    while (it.hasNext()) {
      item = (Map.Entry)it.next();
      Map.Entry pairs = item;

      if (((Integer) pairs.getValue()).equals(style)) {
        return (String) pairs.getKey();
      }
    }
    return null;
  }

  /**
   * Unknown names fall back to 0, the plain style.
   */
  static public Integer getStyle(String s) {
    int style = 0;
    if (styleMap.containsKey(s)) {
      style = styleMap.get(s);
    }
    return style;
  }

  /**
   * The result order follows the HashMap's iteration over its values.
   */
  static public String[] getStyleStrs() {
    Collection<Integer> allC = styleMap.values();
    int count = allC.size();
    String[] cStrs = new String[count];
    for (int i = 0; i < count; i++) {
      cStrs[i] = getString((Integer)allC.toArray()[i]);
    }
    return cStrs;
  }
}
