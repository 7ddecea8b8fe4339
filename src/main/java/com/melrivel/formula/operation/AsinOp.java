/*
 * Unary function asin: parses the operand, applies Math.asin and passes the radian result through
 * Conversions.rad2deg before formatting; an input outside -1 to 1 gives NaN.
 */
package com.melrivel.formula.operation;

import com.melrivel.formula.Conversions;
import com.melrivel.formula.Parser;

import java.text.ParseException;

public class AsinOp extends AbstractUnaryOp {

    public AsinOp() {
        setLabel("asin");
        setPriority(90);
        isFunction = true;
    }

    public String operate(String Operand) throws ParseException {
        double temp = Parser.nf.parse(Operand).doubleValue();
        temp = Conversions.rad2deg(Math.asin(temp));
        return Parser.nf.format(temp);
    }
}
