/*
 * Holds the shared map of silk color names to Colors, which is filled when the class loads and
 * stays open to entries added at run time, and offers lookups by name or by Color. As a Unit named
 * "SilkColor", each instance registers every current name as a dictionary entry that maps the name
 * to itself.
 */
package com.melrivel.util.colors;

import com.melrivel.formula.Unit;

import java.awt.Color;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class ProtoSilkColor extends Unit{

    static final private float cf = 255.0f;

    /**
     * Stored under "<--Custom Color-->" like any other entry, so getString returns that name for
     * this exact Color.
     */
    static private Color customColor = new Color(0.0043137255f, 0.008627451f, 0.012941176f);

    public static Map<String,Color> colors = new HashMap();
    static {
        colors.put("Red", new Color(1.0f, 0f, 0f));
        colors.put("Brillisant Orange", new Color(255.0f/255.0f, 90.0f/255.0f, 1.0f/255.0f));
        colors.put("Purple", new Color(77.0f/255.0f, 18.0f/255.0f, 98.0f/255.0f));
        colors.put("Green Pantone 355C", new Color(0f, 172.0f/255.0f, 90.0f/255.0f));
        colors.put("Lemon Yellow", new Color(239.0f/255.0f, 232.0f/255.0f, 20.0f/255.0f)); 
        colors.put("Yellow Pantone 123C", new Color(255.0f/255.0f, 196.0f/255.0f, 34.0f/255.0f)); 
        colors.put("Yellow Pantone 142C", new Color(253.0f/255.0f, 190.0f/255.0f, 85.0f/255.0f)); 
        colors.put("Blue Pantone 649C", new Color(224.0f/255.0f, 234.0f/255.0f, 244.0f/255.0f)); 
        colors.put("Blue Pantone Process C", new Color(0f/255.0f, 115.0f/255.0f, 198.0f/255.0f)); 

        colors.put("Reflex blue", new Color(0f, 57.0f/255.0f, 170.0f/255.0f));
        colors.put("White", new Color(1.0f, 1.0f, 1.0f));
     
        
        colors.put("Black", new Color(0.0f, 0.0f, 0.0f));
        colors.put("Cool Grey 6C", new Color(181.0f/255.0f, 175.0f/255.0f, 170.0f/255.0f)); 
        colors.put("<--Custom Color-->",customColor);


    }

    /**
     * The dictionary is built from the keys present when the constructor runs. The local map
     * shadows the static colors field, which is why the loop names ProtoSilkColor.colors
     * explicitly.
     */
    public ProtoSilkColor() {
        super("SilkColor");
        Map<String, String> colors = new HashMap<String, String>();
        for (String s : ProtoSilkColor.colors.keySet()) {
            colors.put(s,s);
        }
        this.AddDict(colors);
    }


    /**
     * Returns the first key, in HashMap iteration order, whose Color is equal to c by packed RGBA,
     * or null if none matches.
     */
    static public String getString(Color c) {
        for ( Object o : colors.entrySet() ) {
            Map.Entry entry = (Map.Entry) o;
            if ( ((Color) entry.getValue()).equals(c) ) {
                return (String) entry.getKey();
            }
        }
        return null;
    }


    /**
     * Case-insensitive match, like getColor.
     */
    static public boolean hasColor(String ColorName) {
      for (String s: colors.keySet())
        if (ColorName.equalsIgnoreCase(s))
          return true;
      return false;
    }

    /**
     * Tries the exact key first, then a case-insensitive scan: "reflex Blue" yields the "Reflex
     * blue" Color. If several keys differ only in case, the last one scanned wins. Unknown names
     * give null.
     */
    static public Color getColor(String s) {
        Color color = null;
        if (colors.containsKey(s)) {
            color = colors.get(s);
        } else {
            for (String k : colors.keySet())
                if (k.equalsIgnoreCase(s))
                    color = colors.get(k);
        }
        return color;
    }


        static public String[] getColorStrs()
        {
        Collection<Color> allC = colors.values();
        int count = allC.size();
        String[] cStrs = new String[count];
        for (int i = 0; i<count; i++)
            cStrs[i] =  getString((Color)allC.toArray()[i]);
        // HashMap values come out in no set order, so sorting gives the list a fixed alphabetical
        // order.
        Arrays.sort(cStrs);
        return cStrs;
    }
    
}
