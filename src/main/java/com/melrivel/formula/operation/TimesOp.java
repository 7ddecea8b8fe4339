/*
 * Binary operator * with priority 20, the same as division: parses both operands and formats their
 * product, so "4*2.5" gives 10.
 */
package com.melrivel.formula.operation;

import com.melrivel.formula.Parser;

import java.text.ParseException;

public class TimesOp extends AbstractBinaryOp {

    public TimesOp() {
        setLabel("*");
        setPriority(20);
        isFunction = false;
    }

    public String operate(String Operand2, String Operand1) throws ParseException {
        double o1 = Parser.nf.parse(Operand1).doubleValue();
        double o2 = Parser.nf.parse(Operand2).doubleValue();
        return Parser.nf.format(o1 * o2);
    }
}
