/*
 * Holds the tool thickness chosen at construction, which cannot change afterwards; THICK is the
 * only value the enum defines.
 */
package com.melrivel.POS3000;

/**
 * The bending tool of the POS3000 folder used for a bend.
 */
public class POS3000BendingTool {
    public static enum TOOL_THICKNESS {
        THICK
    }

    private final TOOL_THICKNESS toolThickness;

    public POS3000BendingTool(TOOL_THICKNESS toolThickness) {
        this.toolThickness = toolThickness;
    }
}
