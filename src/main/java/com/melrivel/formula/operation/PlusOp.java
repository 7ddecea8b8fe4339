/*
 * Binary operator + with priority 10: parses Operand1 and Operand2 and formats their sum; if
 * either parse fails, the ParseException propagates to the caller.
 */
package com.melrivel.formula.operation;

import com.melrivel.formula.Parser;

import java.text.ParseException;

public class PlusOp extends AbstractBinaryOp {

    public PlusOp() {
        setLabel("+");
        setPriority(10);
        isFunction = false;
    }

    public String operate(String Operand2, String Operand1) throws ParseException {
        double o1 = Parser.nf.parse(Operand1).doubleValue();
        double o2 = Parser.nf.parse(Operand2).doubleValue();
        double retVal = o1 + o2;
        return Parser.nf.format(retVal);
    }
}
