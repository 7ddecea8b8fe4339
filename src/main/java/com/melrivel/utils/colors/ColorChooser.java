/*
 * Picks drawing colors that stay visible against a metal finish: when the metal color is null or
 * ColorSpaceHelper finds the preferred color different enough, the preferred color is kept;
 * otherwise a light gray or white fallback is returned.
 */
package com.melrivel.utils.colors;

import com.melrivel.utils.ColorSpaceHelper;

import java.awt.Color;

public class ColorChooser {
    
    public static Color chooseVisibleLineColorOnMetalColor(Color lineColor, Color metalColor){
        if (metalColor == null || ColorSpaceHelper.isColorDifferentEnough(lineColor, metalColor)) {
            return lineColor;
        } else {
            return Color.LIGHT_GRAY;
        }
    }
    
    public static Color chooseArrowOutlineColorOnMetal(Color metalColor){
        Color black = Color.BLACK;
        if (metalColor == null || ColorSpaceHelper.isColorDifferentEnough(black, metalColor)) {
            return black;
        } else {
            return Color.WHITE;
        }
    }
    
    /**
     * Makes the same choice as the line-color method but returns text, e.g. pure red gives "(255,
     * 0, 0)" and the fallback gives "(192, 192, 192)".
     */
    public static String chooseVisibleLineRGBColorOnMetalColor(Color lineColor, Color metalColor){
        Color c;
        if (metalColor == null || ColorSpaceHelper.isColorDifferentEnough(metalColor, lineColor)){
            c = lineColor;
        } else {
            c = Color.LIGHT_GRAY;
        }
        
        int r = c.getRed();
        int g = c.getGreen();
        int b = c.getBlue();
        
        return "(" + r +", " + g + ", " + b + ")";
    }
}
