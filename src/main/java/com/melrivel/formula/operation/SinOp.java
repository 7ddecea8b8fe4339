/*
 * Unary function sin: converts the parsed operand with Conversions.deg2rad before calling
 * Math.sin, which takes radians, then formats the result through Parser.nf.
 */
package com.melrivel.formula.operation;

import com.melrivel.formula.Conversions;
import com.melrivel.formula.Parser;

import java.text.ParseException;

public class SinOp extends AbstractUnaryOp {

    public SinOp() {
        setLabel("sin");
        setPriority(90);
        isFunction = true;
    }

    public String operate(String Operand) throws ParseException {
        double temp = Parser.nf.parse(Operand).doubleValue();
        return Parser.nf.format(Math.sin(Conversions.deg2rad(temp)));
    }
}
