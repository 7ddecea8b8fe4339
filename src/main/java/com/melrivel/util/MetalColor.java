/*
 * Builds a MetalColor unit whose dictionary maps each key of ProtoPowderColor.powderColors to
 * itself, so a colour's stored value equals its name.
 */
package com.melrivel.util;

import com.melrivel.formula.Unit;
import com.melrivel.util.colors.ProtoPowderColor;

import java.util.HashMap;
import java.util.Map;

public class MetalColor extends Unit {

    public MetalColor() {
        super("MetalColor");

        Map<String, String> colors = new HashMap<String, String>();
        for(String s : ProtoPowderColor.powderColors.keySet()) {
            colors.put(s, s);
        }
        AddDict(colors);
    }
}
