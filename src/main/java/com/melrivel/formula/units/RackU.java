/*
 * Distance unit "U" with a factor of 1.75 in both directions: 2 U is 3.5 inches.
 */
package com.melrivel.formula.units;

/**
 * Rack units: one U is 1.75 inches of rack height.
 */
public class RackU extends FormulaicDistanceUnit {

    public RackU() {
        super("1.75*variable", "variable/1.75", "U");
    }
}
