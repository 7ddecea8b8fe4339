/*
 * Maps display font names to Java font family names and back, and supplies the choices for the
 * font family drop-down.
 */
package com.melrivel.viewer2D.toolbar;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class FontFamilyMap {

  // <Common Name, Java Name>
  public static HashMap<String, String> familyMap;

  static {
    familyMap = new HashMap<String, String>();
    familyMap.put("Arial", "Dialog");
    familyMap.put("Times New Roman", "Serif");
    familyMap.put("Courier", "Monospaced");
    familyMap.put("Palatino", "Palatino");
    familyMap.put("Garamond", "Garamond");
    familyMap.put("Bookman", "Bookman");
    familyMap.put("Avant Garde", "Avant Garde");
  }

  /**
   * A reverse lookup that scans the entries and returns null for an unknown family; e.g. "Dialog"
   * gives "Arial".
   */
  static public String getDisplayStr(String family) {
    Iterator it = familyMap.entrySet().iterator();
    Map.Entry item;
    while (it.hasNext()) {
      item = (Map.Entry) it.next();
      Map.Entry pairs = item;

      if (((String) pairs.getValue()).equals(family)) {
        return (String) pairs.getKey();
      }
    }
    return null;
  }

  /**
   * Unknown names yield an empty string rather than null.
   */
  static public String getUsageStr(String s) {
    String family = "";
    if (familyMap.containsKey(s)) {
      family = familyMap.get(s);
    }
    return family;
  }

  /**
   * Builds display names by walking the map's values and mapping each one back, so the order
   * follows the HashMap's iteration order.
   */
  static public String[] getFamilyStrs() {
    Collection<String> allC = familyMap.values();
    int count = allC.size();
    String[] cStrs = new String[count];
    for (int i = 0; i < count; i++) {
      cStrs[i] = getDisplayStr((String)allC.toArray()[i]);
    }
    return cStrs;
  }
}
