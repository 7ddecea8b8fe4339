/*
 * Binary function arctan2(a,b): a is Operand1 and becomes y, and b becomes x, so the order matches
 * Math.atan2(y, x); the radian result goes through Conversions.rad2deg.
 */
package com.melrivel.formula.operation;

import com.melrivel.formula.Conversions;
import com.melrivel.formula.Parser;

import java.text.ParseException;

public class Atan2Op extends AbstractBinaryOp {

    public Atan2Op() {
        setLabel("arctan2");
        setPriority(90);
        isFunction = true;
    }

    public String operate(String Operand2, String Operand1) throws ParseException {
        double y = Parser.nf.parse(Operand1).doubleValue();
        double x = Parser.nf.parse(Operand2).doubleValue();
        return Parser.nf.format(Conversions.rad2deg(Math.atan2(y, x)));
    }
}
