/*
 * Binary operator OR with priority -2: returns "1" when either operand is above 0.5 and "0"
 * otherwise, so 0.5 OR 0.5 gives "0".
 */
package com.melrivel.formula.operation;

import com.melrivel.formula.Parser;

import java.text.ParseException;

public class OrOp extends AbstractBinaryOp {

    public OrOp() {
        setLabel("OR");
        setPriority(-2);
        isFunction = false;
    }

    public String operate(String Operand2, String Operand1) throws ParseException {
        double o1 = Parser.nf.parse(Operand1).doubleValue();
        double o2 = Parser.nf.parse(Operand2).doubleValue();
        if (o1 > 0.5 || o2 > 0.5) {
            return "1";
        } else {
            return "0";
        }
    }
}
