/*
 * Binary operator written GEQ with priority 0: returns "1" when the left operand, Operand1, is at
 * least Operand2, so equal values give "1"; unlike EqualOp, no tolerance applies.
 */
package com.melrivel.formula.operation;

import com.melrivel.formula.Parser;

import java.text.ParseException;

public class GreaterThanOrEqualOp extends AbstractBinaryOp {

    public GreaterThanOrEqualOp() {
        setLabel("GEQ");
        setPriority(0);
        isFunction = false;
    }

    public String operate(String Operand2, String Operand1) throws ParseException {
        double o1 = Parser.nf.parse(Operand1).doubleValue();
        double o2 = Parser.nf.parse(Operand2).doubleValue();
        if (o1 >= o2) {
            return "1";
        } else {
            return "0";
        }
    }
}
