/*
 * Binary operator - with priority 10, the same as plus: it subtracts Operand2 from Operand1, so
 * "5-3" gives 2, and formats the difference through Parser.nf.
 */
package com.melrivel.formula.operation;

import com.melrivel.formula.Parser;

import java.text.ParseException;

public class MinusOp extends AbstractBinaryOp {

    public MinusOp() {
        setLabel("-");
        setPriority(10);
        isFunction = false;
    }

    public String operate(String Operand2, String Operand1) throws ParseException {
        double o1 = Parser.nf.parse(Operand1).doubleValue();
        double o2 = Parser.nf.parse(Operand2).doubleValue();
        double retVal = o1 - o2;
        return Parser.nf.format(retVal);
    }
}
