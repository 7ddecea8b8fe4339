/*
 * Adds a keyed table lookup that reuses MonoVariateOp's table reading, interpolation and
 * unquoting.
 */
package com.melrivel.formula.operation;

import com.melrivel.formula.ParameterSet;
import com.melrivel.formula.Parser;

import java.text.ParseException;

/**
 * BiVariate(table, x, key), e.g. BiVariate(BendingRadii, Thickness, "MetalType"): reads the table
 * entries "key:x:y" (separated by ';') of the given key and interpolates y at x linearly, as
 * MonoVariate does.
 */
public class BiVariateOp extends AbstractOperation {

    public BiVariateOp() {
        setLabel("BiVariate");
        setPriority(90);
        isFunction = true;
    }

    /**
     * Operand1 is the key (the top of the stack), Operand2 x and Operand3 the table.
     */
    public String operate(ParameterSet parameterSet, String Operand1, String Operand2, String Operand3) throws ParseException {
        // E.g. table "Steel:1:2;Steel:3:6;Alu:1:1", x 2, key "steel": the key matches without
        // case, and the Steel points (1,2) and (3,6) give 4. A table with no entries for the key
        // throws ParseException.
        String key = MonoVariateOp.unquote(Operand1);
        double x = Parser.nf.parse(MonoVariateOp.unquote(Operand2)).doubleValue();
        return Parser.nf.format(MonoVariateOp.interpolate(MonoVariateOp.readPoints(MonoVariateOp.unquote(Operand3), key), x));
    }
}
