/*
 * Keeps the shared, mutable table of silk-screen color names and their RGB values, plus a separate
 * palette used to snap pixel colors to the nearest silk color. Name lookups are exact first and
 * then case-insensitive, and strings of the form "(r, g, b)" are parsed and added to the table
 * under the full string. The palette's first slot is the background, which setBackgroundColor
 * replaces, and every color distance is a squared RGB distance.
 */
package com.melrivel.utils.colors;

import com.melrivel.exceptions.InvalidFinishException;
import com.melrivel.formula.units.MappedUnit;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public final class ProtoSilkColor extends MappedUnit {

    private static final float cf = 255;
    /**
     * The float channels round to RGB 1, 2, 3, which differs from Black's 0, 0, 0, so getString
     * can tell this entry from black.
     */
    private static final Color customColor = new Color(0.0043137255F, 0.008627451F, 0.012941176F);
    private static final Map<String,String> conversionsOnImport = new HashMap<String,String>();
    
    static{
        conversionsOnImport.put("Reflex blue", "Proto Reflex Blue");
    }
    
    /**
     * A HashMap, so iteration order is unspecified; parseCustomColorStr and the custom color
     * picker add entries at run time.
     */
    public static final Map<String, Color> colors;
    /**
     * Each entry is an {r, g, b} array from 0 to 255; it lists the named colors except the custom
     * entry, and slot 0 is the background.
     */
    private static final List<int[]> colorsForNorm;

    /**
     * Null and unlisted names pass through unchanged, e.g. "Reflex blue" becomes "Proto Reflex
     * Blue".
     */
    public static String convertColorOnImport(String oldColor){
        if ( oldColor != null && conversionsOnImport.containsKey(oldColor)){
            return conversionsOnImport.get(oldColor);
        } else {
            return oldColor;
        }
    }
    
    static {

        colors = new HashMap<String, Color>();

        // the first entry is the background color, replaced by setBackgroundColor
        colorsForNorm = new ArrayList<int[]>();
        int[] tmp = {0xff,0xff,0xff};
        colorsForNorm.add(tmp);
        
        tmp = new int[]{0xff,0x00,0x00};  //red
        colorsForNorm.add(tmp);
        colors.put("Red", new Color(tmp[0], tmp[1], tmp[2]));
        
        tmp = new int[]{0xff,0x5a,0x01};  //Brillian Orange
        colorsForNorm.add(tmp);
        colors.put("Brilliant Orange", new Color(tmp[0], tmp[1], tmp[2]));
        
        tmp = new int[]{0x4d,0x12,0x62};  //purple
        colorsForNorm.add(tmp);
        colors.put("Purple", new Color(tmp[0], tmp[1], tmp[2]));
        
        tmp = new int[]{0x00,0xac,0x5a};  //Green Pantone 355 C
        colorsForNorm.add(tmp);
        colors.put("Green Pantone 355C", new Color(tmp[0], tmp[1], tmp[2]));
        
        tmp = new int[]{0xef,0xe8,0x14};  //Lemon Yellow
        colorsForNorm.add(tmp);
        colors.put("Lemon Yellow", new Color(tmp[0], tmp[1], tmp[2]));
        
        tmp = new int[]{0xff,0xc4,0x22};  //Yellow Pantone 123C "Golden Yellow" #FFC422
        colorsForNorm.add(tmp);
        colors.put("Yellow Pantone 123C", new Color(tmp[0], tmp[1], tmp[2]));
        
        tmp = new int[]{0xfd,0xbe,0x55};  //Yellow Pantone 142C  "Silkwood Yellow"  #FDBE55
        colorsForNorm.add(tmp);
        colors.put("Yellow Pantone 142C", new Color(tmp[0], tmp[1], tmp[2]));
        
        tmp = new int[]{0xe0,0xea,0xf4};  //Blue Pantone 649C   "Blue Pantone 649C"  #E0EAF4
        colorsForNorm.add(tmp);
        colors.put("Blue Pantone 649C", new Color(tmp[0], tmp[1], tmp[2]));

        tmp = new int[]{0x00,0x73,0xc6};  //Blue Panone "Blue Pantone Process C"
        colorsForNorm.add(tmp);
        colors.put("Blue Pantone Process C", new Color(tmp[0], tmp[1], tmp[2]));
        
        tmp = new int[]{0x00,0x39,0xAA};  //Proto Reflex Blue
        colorsForNorm.add(tmp);
        colors.put("Proto Reflex Blue", new Color(tmp[0], tmp[1], tmp[2]));
        
        tmp = new int[]{0xff,0xff,0xff};  //white
        colorsForNorm.add(tmp);
        colors.put("White", new Color(tmp[0], tmp[1], tmp[2]));
        
        tmp = new int[]{0x00,0x00,0x00};  //black
        colorsForNorm.add(tmp);
        colors.put("Black", new Color(tmp[0], tmp[1], tmp[2]));

        tmp = new int[]{0xB5,0xAF,0xAA};  //Cool Grey 6C
        colorsForNorm.add(tmp);
        colors.put("Cool Grey 6C", new Color(tmp[0], tmp[1], tmp[2]));
        
        tmp = new int[]{0x77,0x77,0x72};  //Pantone Cool Grey 10C
        colorsForNorm.add(tmp);
        colors.put("Pantone Cool Grey 10C", new Color(tmp[0], tmp[1], tmp[2]));

        
        //Custom Color
        colors.put("<--Custom Color-->", customColor); 

    }

    /**
     * Each name maps to itself; names added to colors after this constructor runs are not in the
     * dictionary.
     */
    public ProtoSilkColor()
    {
        super("SilkColor");
        Map<String,String> colorsForUnitMap = new HashMap<String,String>();
        for (String s : colors.keySet()) {
            colorsForUnitMap.put(s, s);
        }
        AddDict(colorsForUnitMap);
    }
    
    /**
     * Changes shared palette state, so later getNearest and getWithinNorm calls compare against
     * the new background; the returned array is the one now stored in slot 0.
     */
    public static int[] setBackgroundColor(Color backgroundColor){
        int[] background = {backgroundColor.getRed(), backgroundColor.getGreen(), backgroundColor.getBlue()};
        colorsForNorm.set(0, background);
        return background;
    }
    
    /**
     * Scans the palette for the smallest squared distance, starting from 3*255*255, the largest
     * possible; the strict comparison keeps the earliest of tied entries, so the background beats
     * an equal white. E.g. {250, 10, 5} is 150 from red and 6441 from Brilliant Orange, so red's
     * stored array itself is returned.
     */
    public static int[] getNearest(int[] c) {
        int[] outC = null;
        double nsq = 3*255*255;
        for (int[] c1 : colorsForNorm) {
            double tmp = cDiffMagSq(c,c1);
            if ( tmp < nsq ) {
                nsq = tmp;
                outC = c1;
            }
        }
        return outC;
    }

    /**
     * threshold is compared with the squared distance, so 100 snaps colors closer than 10 RGB
     * units to the background array; otherwise c itself is returned.
     */
    public static int[] getWithinNorm(int[] c, int threshold) {
        double tmp = cDiffMagSq(c,colorsForNorm.get(0));
        if ( tmp < threshold ) {
            c = colorsForNorm.get(0);
        }
        return c;
    }

    public static boolean isWithinNorm(Color c0, Color c1, int threshold) {
        int[] cArray0 = {c0.getRed(), c0.getGreen(), c0.getBlue()};
        int[] cArray1 = {c1.getRed(), c1.getGreen(), c1.getBlue()};
        
        return ( cDiffMagSq(cArray0,cArray1) < threshold);
    }
    
    public static boolean isWithinNorm(int[] c0, int[] c1, int threshold) {
        return ( cDiffMagSq(c0,c1) < threshold);
    }
    /**
     * Reads the text between the first '(' and the first ')' and splits it at the first two
     * commas, trimming each part, so "RGB(10, 20, 30)" gives 10, 20, 30. A string lacking the
     * parentheses or either comma throws InvalidFinishException; non-numeric parts make
     * Integer.parseInt throw, and values outside 0 to 255 make the Color constructor throw.
     */
    public static Color parseCustomColorStr(String colorStr) throws InvalidFinishException {
        // convert RGB(R,G,B) to a color...
        int iStart = colorStr.indexOf('(');
        int iEnd = colorStr.indexOf(')');
        if (iStart >= 0 && iEnd >= 0) {
            String cstr = colorStr.substring(iStart + 1, iEnd);
            // now have R,G,B all in one string
            iEnd = cstr.indexOf(',');
            if (iEnd >= 0) {
                String red = cstr.substring(0, iEnd).trim();
                cstr = cstr.substring(iEnd + 1);
                iEnd = cstr.indexOf(',');
                if (iEnd >= 0) {
                    String green = cstr.substring(0, iEnd).trim();
                    String blue = cstr.substring(iEnd + 1).trim();
                    // convert to Color
                    Integer r = Integer.parseInt(red);
                    Integer g = Integer.parseInt(green);
                    Integer b = Integer.parseInt(blue);
                    Color c = new Color(r, g, b);
                    // an existing entry for this string is not overwritten
                    if( !colors.containsKey(colorStr) ){
                        colors.put(colorStr,c);
                    }
                    return c;
                } else {
                    throw new InvalidFinishException();
                }
            } else {
                throw new InvalidFinishException();
            }
        } else {
            throw new InvalidFinishException();
        }
    }

    /**
     * Squared Euclidean distance in RGB space with no square root, so thresholds are squared too;
     * argument order does not matter, and black to white gives 195075.
     */
    public static double cDiffMagSq(int[] c0, int[] c1) {
        double[] v = {c1[0]-c0[0],c1[1]-c0[1],c1[2]-c0[2]};
        return (v[0]*v[0]) + (v[1]*v[1]) + (v[2]*v[2]);
    }
    /**
     * Linear search in HashMap order for a value equal to c; when several names share a color,
     * which one is returned is unspecified, and null means no match.
     */
    public static String getString(Color c) {
        Iterator i = colors.entrySet().iterator();
        while (i.hasNext()) {
            Map.Entry entry = (Map.Entry) i.next();
            if (((Color) entry.getValue()).equals(c)) {
                return (String) entry.getKey();
            }
        }
        return null;
    }

    /**
     * Case-insensitive, like getColor.
     */
    public static boolean hasColor(String ColorName) {
        for (String s : colors.keySet()) {
            if (ColorName.equalsIgnoreCase(s)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Exact lookup first; otherwise every key is compared ignoring case and the last match in
     * iteration order wins, e.g. "red" finds Red. Returns null when no key matches.
     */
    public static Color getColor(String s) {
        Color color = null;
        if (colors.containsKey(s)) {
            color = colors.get(s);
        } else {
            for (String k : colors.keySet()) {
                if (k.equalsIgnoreCase(s)) {
                    color = colors.get(k);
                }
            }
        }
        return color;
    }

    /**
     * Each value is turned back into a name through getString, giving one slot per entry, and the
     * names are then sorted alphabetically.
     */
    public static String[] getColorStrs() {
        Collection<Color> allC = colors.values();
        int count = allC.size();
        String[] cStrs = new String[count];
        for(int i = 0; i < count; i++){
            cStrs[i] = getString((Color)allC.toArray()[i]);
        }
        Arrays.sort(cStrs);
        return cStrs;
    }

}
