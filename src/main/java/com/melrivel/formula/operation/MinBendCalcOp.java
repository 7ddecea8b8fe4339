/*
 * Adds a flange length function with two numeric arguments.
 */
package com.melrivel.formula.operation;

import com.melrivel.formula.Parser;

import java.text.ParseException;

/**
 * MinBendCalc(thickness, innerRadius): the shortest flange that can be bent, 2.5 times the
 * thickness plus the inner bend radius.
 */
public class MinBendCalcOp extends AbstractBinaryOp {

    public MinBendCalcOp() {
        setLabel("MinBendCalc");
        setPriority(90);
        isFunction = true;
    }

    public String operate(String Operand2, String Operand1) throws ParseException {
        // Operand1, the first written argument, is the thickness. Operands are read without
        // unquoting, so a quoted number fails. E.g. thickness 2 and radius 1 give 6.
        double thickness = Parser.nf.parse(Operand1).doubleValue();
        double innerRadius = Parser.nf.parse(Operand2).doubleValue();
        return Parser.nf.format(2.5 * thickness + innerRadius);
    }
}
