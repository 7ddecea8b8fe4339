/*
 * The same six screw names as ScrewType, under the label "TappingScrewType".
 */
package com.melrivel.formula.units;

/**
 * The self-tapping screws, offered in the same finishes and heads as ScrewType.
 */
public class TappingScrewType extends ScrewType {

    public TappingScrewType() {
        super("TappingScrewType");
    }
}
