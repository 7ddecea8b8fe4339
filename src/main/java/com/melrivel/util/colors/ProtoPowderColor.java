/*
 * Keeps a static, shared table of named powder colors that is filled once when the class loads,
 * with lookups in both directions. getColor finds a Color by exact name, and getString finds a
 * name by Color. getColorStrs builds a sorted name list by mapping every stored Color back through
 * getString.
 */
package com.melrivel.util.colors;

import java.awt.Color;
import java.util.Arrays;
import java.util.Collection;
import java.util.Hashtable;
import java.util.Map;

public class ProtoPowderColor {

    static final private float cf = 255.0f;
    // create new color definitions here
    // lowercasing an alpha color string is fine, but uppercasing
    // the initial letter of a word is better.
    static public Hashtable<String, Color> powderColors = new Hashtable<String, Color>();

    static {
        powderColors.put("Safety Orange", new Color(0.8f, 0.4f, 0f));
        powderColors.put("Fire Red", new Color(1.0f, 0f, 0f));
        powderColors.put("White Sandtex", new Color(1.0f, 1.0f, 1.0f));
        powderColors.put("Cyan", new Color(0f, 1.0f, 1f));
        powderColors.put("Black", new Color(0.1f, 0.1f, 0.1f));
        powderColors.put("None", new Color(0.6f, 0.6f, 0.6f));

    }

    /**
     * Scans the entries and returns the first name whose Color is equal to c, comparing packed
     * RGBA values, or null if none matches. Hashtable iteration order is unspecified.
     */
    static public String getString(Color c) {
        for (Object o : powderColors.entrySet()) {
            Map.Entry entry = (Map.Entry) o;
            if (((Color) entry.getValue()).equals(c)) {
                return (String) entry.getKey();
            }
        }
        return null;
    }

    /**
     * The lookup is exact and case-sensitive: "black" gives null even though "Black" exists.
     */
    static public Color getColor(String s) {
        Color color = null;
        if (powderColors.containsKey(s)) {
            color = powderColors.get(s);
        }
        return color;
    }

    static public String[] getColorStrs() {
        Collection<Color> allC = powderColors.values();
        int count = allC.size();
        String[] cStrs = new String[count];
        for (int i = 0; i < count; i++) {

            cStrs[i] = getString((Color) allC.toArray()[i]);
            System.out.println(cStrs[i]);
        }
        Arrays.sort(cStrs);

        return cStrs;
    }
}
