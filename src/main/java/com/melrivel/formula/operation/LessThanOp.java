/*
 * Binary operator < with priority 0: returns "1" only when the left operand, Operand1, is strictly
 * below Operand2, so "3<3" gives "0".
 */
package com.melrivel.formula.operation;

import com.melrivel.formula.Parser;

import java.text.ParseException;

public class LessThanOp extends AbstractBinaryOp {

    public LessThanOp() {
        setLabel("<");
        setPriority(0);
        isFunction = false;
    }

    public String operate(String Operand2, String Operand1) throws ParseException {
        double o1 = Parser.nf.parse(Operand1).doubleValue();
        double o2 = Parser.nf.parse(Operand2).doubleValue();
        if (o1 < o2) {
            return "1";
        } else {
            return "0";
        }
    }
}
