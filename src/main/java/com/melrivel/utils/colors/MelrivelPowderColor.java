/*
 * Holds the fixed catalogue of powder-coat finish names and their display colors, plus a table
 * that renames finishes from older saved data. Lookups go by exact name, and unknown names fall
 * back to the "No Finish" color, a mid gray. Two names count as unpainted finishes; every other
 * name, known or not, counts as painted.
 */
package com.melrivel.utils.colors;

import com.melrivel.things.MetalInfo;

import java.awt.Color;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MelrivelPowderColor {

    private static final float cf = 255;
    /**
     * Float channels scale by 255 with rounding, so 0.8 gives an RGB gray of 204.
     */
    public static final Color naturalMetalColor = new Color(0.8f, 0.8f, 0.8f);
    public static final Color blackMetalColor = Color.BLACK;
    private static final List<String> NON_PAINTED_FINISHES = new ArrayList<String>();

    static {
        NON_PAINTED_FINISHES.add("No Finish");
        NON_PAINTED_FINISHES.add("Grained Finish");
    }
    /**
     * A LinkedHashMap keeps the listed order, which getColorStrs returns and getString searches
     * in; the three placeholder finishes come first and share a 0.6 gray, RGB 153.
     */
    public static final Map<String, Color> powderColors;
    /**
     * Maps a retired finish name to its current one in a single step; the target is not looked up
     * again.
     */
    public static final Map<String, String> powderColorUpdates;

    static {

        powderColors = new LinkedHashMap<String, Color>();
        powderColors.put("No Finish", new Color(0.6f, 0.6f, 0.6f));
        powderColors.put("Grained Finish", new Color(0.6f, 0.6f, 0.6f));
        powderColors.put("Use Default", new Color(0.6f, 0.6f, 0.6f));

        powderColors.put("Storm White Sandtex, Low Gloss, Fine Texture Polyester Powder", new Color(0.992f, 0.977f, 0.934f));
        powderColors.put("White Sandtex, Medium Gloss, Fine Texture Polyester Powder", new Color(1.0f, 1.0f, 1.0f));
        powderColors.put("Signal White Smooth Glossy Polyester Powder", new Color(1.0f, 1.0f, 1.0f));
        powderColors.put("Almond, High Gloss, Smooth Polyester Powder", new Color(1.000f, 0.984f, 0.941f));
        powderColors.put("Wheat, Low Gloss, Sandtex Polyester Powder", new Color(0.922f, 0.902f, 0.765f));
        powderColors.put("Aero Yellow, High Gloss, Smooth Polyester Powder", new Color(1.0f, 0.8f, 0.0f));
        powderColors.put("Federal Standard 595 Color FS 26307 Gray, Semi Gloss, Smooth Polyester Polyurethane", new Color(0.553f, 0.576f, 0.537f));
        powderColors.put("RAL 7035 Light Gray, Low Gloss, Sandtex Polyester Powder", new Color(0.808f, 0.831f, 0.792f));
        powderColors.put("Retro Gray, Medium Gloss, Smooth Polyester Powder", new Color(0.373f, 0.373f, 0.373f));
        powderColors.put("Graphite Sandtex, Low Gloss, Fine Texture Polyester Powder", new Color(0.258f, 0.254f, 0.278f));
        powderColors.put("ANSI 70 Gray, Gloss, Smooth Polyester Powder", new Color(0.737f, 0.737f, 0.737f));
        powderColors.put("ASA 61 Gray, Gloss, Smooth Polyester Powder", new Color(0.627f, 0.627f, 0.643f));
        powderColors.put("Matte Black, Low Gloss, Smooth Epoxy Powder", new Color(0.0f, 0.0f, 0.0f));
        powderColors.put("Black Sandtex, Low Gloss, Fine Texture Polyester Powder", new Color(0.082f, 0.101f, 0.117f));
        powderColors.put("Jet Black, Medium Gloss, Smooth Polyester-Epoxy Blend (Hybrid)", new Color(0.098f, 0.102f, 0.122f));
        powderColors.put("Safety Orange, High Gloss, Smooth Polyester Powder", new Color(0.952f, 0.329f, 0.101f));
        powderColors.put("RAL 3002 Carmine Red, Low Gloss, Santex Hybrid Powder", new Color(0.533f, 0.121f, 0.109f));
        powderColors.put("Fire Red, High Gloss, Smooth Hybrid Powder", new Color(0.811f, 0.121f, 0.129f));
        powderColors.put("RAL 5010 Gentian Blue, Low Gloss, Sandtex Polyester Powder", new Color(0.152f, 0.180f, 0.360f));

        powderColors.put("RAL 5017 Traffic Blue, High Gloss, Smooth Polyester Powder", new Color(0.023f, 0.298f, 0.568f));
        powderColors.put("RAL 6003 Olive Green, High Gloss, Smooth Polyester Powder", new Color(0.188f, 0.219f, 0.125f));
        powderColors.put("RAL 6018 Yellow-Green, High Gloss, Smooth Polyester Powder", new Color(0.196f, 0.647f, 0.164f));
        powderColors.put("RAL 6002 Leaf Green, High Gloss, Smooth Polyester Powder", new Color(0.317f, 0.541f, 0.239f));

        powderColorUpdates = new HashMap<String, String>();
        powderColorUpdates.put("None", "No Finish");
        powderColorUpdates.put("Wheat, Low Gloss, Wrinkle Texture Epoxy Powder", "Wheat, Low Gloss, Sandtex Polyester Powder");
        powderColorUpdates.put("RAL 5010 Gentian Blue, Low Gloss, Fine Texture Polyester-Epoxy Blend (Hybrid)", "RAL 5010 Gentian Blue, Low Gloss, Sandtex Polyester Powder");
        powderColorUpdates.put("RAL 7035 Light Gray, Low Gloss, Fine Texture Polyester-Epoxy Blend (Hybrid)", "RAL 7035 Light Gray, Low Gloss, Sandtex Polyester Powder");
        powderColorUpdates.put("RAL 3002 Carmine Red, Low Gloss, Fine Texture Polyester-Epoxy Blend (Hybrid)", "RAL 3002 Carmine Red, Low Gloss, Santex Hybrid Powder");
    }

    /**
     * Names not in the update table, including null, come back unchanged, e.g. "None" becomes "No
     * Finish".
     */
    public static String convertColorsOnLoad(String oldColor) {
        if (powderColorUpdates.containsKey(oldColor)) {
            return powderColorUpdates.get(oldColor);
        } else {
            return oldColor;
        }
    }

    /**
     * Dark means all three channels are below 50 out of 255: Jet Black's 0.098, 0.102, 0.122 round
     * to 25, 26, 31 and pass, while Graphite's red of 0.258 gives 66 and fails. Unknown names get
     * the No Finish gray and so are never dark.
     */
    public static boolean isDark(String colorName) {
        Color c = getColor(colorName);
        return (c.getRed() < 50 && c.getGreen() < 50 && c.getBlue() < 50);
    }

    /**
     * The test is an exact, case-sensitive match of the metal's color name against the two
     * unpainted finishes, so "Use Default" and unknown names count as painted.
     */
    public static boolean isPainted(MetalInfo metal) {
        return !NON_PAINTED_FINISHES.contains(metal.getColorName());
    }

    /**
     * Returns the first name in listed order whose color equals c, or null; pure white returns
     * "White Sandtex..." rather than "Signal White...", and gray 153 returns "No Finish".
     */
    public static String getString(Color c) {
        Iterator i = powderColors.entrySet().iterator();
        while (i.hasNext()) {
            Map.Entry entry = (Map.Entry) i.next();
            if (((Color) entry.getValue()).equals(c)) {
                return (String) entry.getKey();
            }
        }
        return null;
    }

    /**
     * Exact, case-sensitive key check.
     */
    public static boolean checkColor(String colorString) {
        return powderColors.containsKey(colorString);
    }

    public static Color getColor(String s) {
        if (checkColor(s)) {
            return powderColors.get(s);
        } else {
            return powderColors.get("No Finish");
        }
    }

    /**
     * Names come out in listed order, placeholders first; the array is sized to the map so toArray
     * fills it.
     */
    public static String[] getColorStrs() {
        String[] colors = new String[powderColors.size()];
        return powderColors.keySet().toArray(colors);
    }
}
