/*
 * Unary function sqrt: parses the operand and formats Math.sqrt of it; a negative operand yields
 * NaN, which is formatted rather than thrown.
 */
package com.melrivel.formula.operation;

import com.melrivel.formula.Parser;

import java.text.ParseException;

public class SqrtOp extends AbstractUnaryOp {

    public SqrtOp() {
        setLabel("sqrt");
        setPriority(90);
        isFunction = true;
    }

    public String operate(String Operand) throws ParseException {

        double o = Parser.nf.parse(Operand).doubleValue();
        return Parser.nf.format(Math.sqrt(o));
    }
}
