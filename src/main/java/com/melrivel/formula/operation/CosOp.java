/*
 * Unary function cos: converts the parsed operand with Conversions.deg2rad before calling
 * Math.cos, which takes radians, then formats the result through Parser.nf.
 */
package com.melrivel.formula.operation;

import com.melrivel.formula.Conversions;
import com.melrivel.formula.Parser;

import java.text.ParseException;

public class CosOp extends AbstractUnaryOp {

    public CosOp() {
        setLabel("cos");
        setPriority(90);
        isFunction = true;
    }

    public String operate(String Operand) throws ParseException {
        double temp = Parser.nf.parse(Operand).doubleValue();
        return Parser.nf.format(Math.cos(Conversions.deg2rad(temp)));
    }
}
