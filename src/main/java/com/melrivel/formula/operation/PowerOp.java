/*
 * Binary operator ^ with priority 30, the highest of the infix operators here: Operand1 is the
 * base and Operand2 the exponent, so "2^3" gives 8.
 */
package com.melrivel.formula.operation;

import com.melrivel.formula.Parser;

import java.text.ParseException;

public class PowerOp extends AbstractBinaryOp {

    public PowerOp() {
        setLabel("^");
        setPriority(30);
        isFunction = false;
    }

    public String operate(String Operand2, String Operand1) throws ParseException {
        double x = Parser.nf.parse(Operand1).doubleValue();
        double y = Parser.nf.parse(Operand2).doubleValue();
        return Parser.nf.format(Math.pow(x, y));
    }
}
