/*
 * Unary function acos: parses the operand, applies Math.acos and passes the radian result through
 * Conversions.rad2deg before formatting; an input outside -1 to 1 gives NaN.
 */
package com.melrivel.formula.operation;

import com.melrivel.formula.Conversions;
import com.melrivel.formula.Parser;

import java.text.ParseException;

public class AcosOp extends AbstractUnaryOp {

    public AcosOp() {
        setLabel("acos");
        setPriority(90);
        isFunction = true;
    }

    public String operate(String Operand) throws ParseException {
        double temp = Parser.nf.parse(Operand).doubleValue();
        temp = Conversions.rad2deg(Math.acos(temp));
        return Parser.nf.format(temp);
    }
}
