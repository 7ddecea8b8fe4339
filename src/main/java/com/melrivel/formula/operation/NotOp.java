/*
 * Unary prefix operator ! with priority -3: returns "1" only for an operand exactly equal to 0, so
 * 0.3 gives "0", unlike the 0.5 threshold of AND.
 */
package com.melrivel.formula.operation;

import com.melrivel.formula.Parser;

import java.text.ParseException;

public class NotOp extends AbstractUnaryOp {

    public NotOp() {
        setLabel("!");
        setPriority(-3);
        isFunction = false;
    }

    public String operate(String Operand) throws ParseException {
        double o = Parser.nf.parse(Operand).doubleValue();
        if (o == 0) {
            return "1";
        } else {
            return "0";
        }
    }
}
