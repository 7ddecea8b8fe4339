/*
 * Splits an identifier at the first "Visibility" or "VisibilityList" marker; IDs without the
 * marker come back unchanged.
 */
package com.melrivel.things.utils;

public class ProgrammaticIDHelper {
    
    public static String getPreVisibilityID(String ID) {
        if(ID.contains("Visibility")) {
            // VisibilityList comes first in the alternation, so that marker is consumed whole and
            // "List" does not leak into a token.
            String[] tokens = ID.split("VisibilityList|Visibility");
            return tokens[0].trim();
        }
        return ID;
    }
    
    public static String getPostVisibilityID(String ID) {
        if(ID.contains("Visibility")) {
            String[] tokens = ID.split("VisibilityList|Visibility");
            // Keeps the text after the last "}" past the marker: "abc Visibility {x} tail" gives "
            // {x} tail", then " tail", trimmed to "tail".
            tokens = tokens[1].split("\\}");
            return tokens[tokens.length-1].trim();
        }
        return ID;
    }
}
