/*
 * Binary function min(a,b): parses both operands, with a as Operand1, and formats Math.min of
 * them; a NaN operand makes the result NaN.
 */
package com.melrivel.formula.operation;

import com.melrivel.formula.Parser;

import java.text.ParseException;

public class MinOp extends AbstractBinaryOp {

    public MinOp() {
        setLabel("min");
        setPriority(90);
        isFunction = true;
    }

    public String operate(String Operand2, String Operand1) throws ParseException {
        double x = Parser.nf.parse(Operand1).doubleValue();
        double y = Parser.nf.parse(Operand2).doubleValue();
        return Parser.nf.format(Math.min(x, y));
    }
}
