/*
 * Unary function tan: converts the parsed operand with Conversions.deg2rad before calling
 * Math.tan, which takes radians, then formats the result through Parser.nf.
 */
package com.melrivel.formula.operation;

import com.melrivel.formula.Conversions;
import com.melrivel.formula.Parser;

import java.text.ParseException;

public class TanOp extends AbstractUnaryOp {

    public TanOp() {
        setLabel("tan");
        setPriority(90);
        isFunction = true;
    }

    public String operate(String Operand) throws ParseException {
        double temp = Parser.nf.parse(Operand).doubleValue();
        return Parser.nf.format(Math.tan(Conversions.deg2rad(temp)));
    }
}
