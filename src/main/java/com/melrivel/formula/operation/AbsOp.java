/*
 * Unary function abs: parses the one operand with the shared Parser.nf, takes Math.abs of the
 * double and formats it back, so -2.5 gives 2.5.
 */
package com.melrivel.formula.operation;

import com.melrivel.formula.Parser;

import java.text.ParseException;

public class AbsOp extends AbstractUnaryOp {

    public AbsOp() {
        setLabel("abs");
        setPriority(90);
        isFunction = true;
    }

    public String operate(String Operand) throws ParseException {
        double temp = Parser.nf.parse(Operand).doubleValue();
        return Parser.nf.format(Math.abs(temp));
    }
}
