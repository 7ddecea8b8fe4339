/*
 * Binary operator == with priority -4: returns "1" when the operands differ by less than 0.001, so
 * 2 and 2.0005 match but 2 and 2.002 give "0".
 */
package com.melrivel.formula.operation;

import com.melrivel.formula.Parser;

import java.text.ParseException;

public class EqualOp extends AbstractBinaryOp {

    public EqualOp() {
        setLabel("==");
        setPriority(-4);
        isFunction = false;
    }

    public String operate(String Operand2, String Operand1) throws ParseException {
        double o1 = Parser.nf.parse(Operand1).doubleValue();
        double o2 = Parser.nf.parse(Operand2).doubleValue();
        if (Math.abs(o1 - o2) < 0.001) {
            return "1";
        } else {
            return "0";
        }
    }
}
