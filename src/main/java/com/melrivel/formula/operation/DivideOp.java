/*
 * Binary operator / with priority 20, like TimesOp: "6/3" divides Operand1 6 by Operand2 3. A zero
 * divisor does not throw; the infinite or NaN double is formatted.
 */
package com.melrivel.formula.operation;

import com.melrivel.formula.Parser;

import java.text.ParseException;

public class DivideOp extends AbstractBinaryOp {

    public DivideOp() {
        setLabel("/");
        setPriority(20);
        isFunction = false;
    }

    public String operate(String Operand2, String Operand1) throws ParseException {
        double o1 = Parser.nf.parse(Operand1).doubleValue();
        double o2 = Parser.nf.parse(Operand2).doubleValue();
        double retVal = o1 / o2;
        return Parser.nf.format(retVal);
    }
}
