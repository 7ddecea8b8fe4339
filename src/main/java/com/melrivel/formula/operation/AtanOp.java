/*
 * Unary function atan: parses the operand, takes Math.atan and passes the radian result through
 * Conversions.rad2deg before formatting; any finite input gives a finite result.
 */
package com.melrivel.formula.operation;

import com.melrivel.formula.Conversions;
import com.melrivel.formula.Parser;

import java.text.ParseException;

public class AtanOp extends AbstractUnaryOp {

    public AtanOp() {
        setLabel("atan");
        setPriority(90);
        isFunction = true;
    }

    public String operate(String Operand) throws ParseException {
        double temp = Parser.nf.parse(Operand).doubleValue();
        temp = Conversions.rad2deg(Math.atan(temp));
        return Parser.nf.format(temp);
    }
}
