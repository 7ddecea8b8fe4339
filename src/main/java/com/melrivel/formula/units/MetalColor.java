/*
 * Mapped unit whose allowed values are the powder colour names, each mapped to itself, so a colour
 * parameter stores the name unchanged.
 */
package com.melrivel.formula.units;

import com.melrivel.utils.colors.MelrivelPowderColor;

import java.util.HashMap;
import java.util.Map;

/**
 * The powder coat colours, each standing for itself.
 */
public class MetalColor extends MappedUnit {

    public MetalColor() {
        super("MetalColor");
        Map<String, String> colors = new HashMap<>();
        // Built from the colour table's keys each time the unit is constructed.
        for (String s : MelrivelPowderColor.powderColors.keySet()) {
            colors.put(s, s);
        }
        AddDict(colors);
    }
}
