/*
 * Builds the 256-entry pen table once, in the static block when the class loads. Lookups work both
 * ways: pen to Color by index, and Color to the nearest pen by squared RGB distance.
 */
package com.melrivel.io.dxf;

import java.awt.Color;

/**
 * The DXF pen numbers (AutoCAD color index) and their colors. Pens 1 to 9 are the named colors,
 * 10 to 249 run through 24 hues in steps of 15 degrees, each with five shades at full and at half
 * saturation, and 250 to 255 are grays. Pen 0 (by block) is drawn black.
 */
public class DXFColors {
    private static final Color[] pens = new Color[256];

    static {
        pens[0] = Color.black;
        pens[1] = Color.red;
        pens[2] = Color.yellow;
        pens[3] = Color.green;
        pens[4] = Color.cyan;
        pens[5] = Color.blue;
        pens[6] = Color.magenta;
        pens[7] = Color.white;
        pens[8] = new Color(128, 128, 128);
        pens[9] = new Color(192, 192, 192);
        float[] shades = {1.0f, 0.65f, 0.5f, 0.3f, 0.15f};
        for (int pen = 10; pen < 250; pen++) {
            // Ten pens per hue: pen/10 - 1 is the hue step, even pens get full saturation and odd
            // pens half, and (pen % 10)/2 picks the shade. Pen 25, for example, gives hue 15
            // degrees, saturation 0.5 and brightness shades[2] = 0.5.
            float hue = ((pen / 10) - 1) * 15f / 360f;
            float saturation = (pen % 2 == 0) ? 1.0f : 0.5f;
            pens[pen] = new Color(Color.HSBtoRGB(hue, saturation, shades[(pen % 10) / 2]));
        }
        int[] grays = {51, 80, 105, 130, 190, 255};
        for (int i = 0; i < grays.length; i++) {
            pens[250 + i] = new Color(grays[i], grays[i], grays[i]);
        }
    }

    /**
     * A pen outside 0 to 255 gives null.
     */
    public static Color getColorForPen(int pen) {
        if (pen < 0 || pen >= pens.length) {
            return null;
        }
        return pens[pen];
    }

    /**
     * The pen from 1 to 255 nearest to c in RGB space; on a tie the lower pen wins, so white gives
     * 7.
     */
    public static int getNearestPenForColor(Color c) {
        int best = 7;
        long bestDist = Long.MAX_VALUE;
        // Pen 0 is skipped, so black maps to some other pen. Strict < keeps the first pen on a
        // tie: pure red is at distance 0 from both pen 1 and pen 10 and gives 1. The start value 7
        // is always replaced on the first pass. A null c throws NullPointerException.
        for (int pen = 1; pen < pens.length; pen++) {
            long dr = pens[pen].getRed() - c.getRed();
            long dg = pens[pen].getGreen() - c.getGreen();
            long db = pens[pen].getBlue() - c.getBlue();
            long dist = dr * dr + dg * dg + db * db;
            if (dist < bestDist) {
                bestDist = dist;
                best = pen;
            }
        }
        return best;
    }
}
