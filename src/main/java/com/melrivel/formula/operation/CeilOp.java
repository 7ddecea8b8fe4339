/*
 * Unary function ceil with priority 100, a value it shares only with floor: it rounds the parsed
 * operand up, so -1.5 gives -1.
 */
package com.melrivel.formula.operation;

import com.melrivel.formula.Parser;

import java.text.ParseException;

public class CeilOp extends AbstractUnaryOp {

    public CeilOp() {
        setLabel("ceil");
        setPriority(100);
        isFunction = true;
    }

    public String operate(String Operand) throws ParseException {
        double temp = Math.ceil(Parser.nf.parse(Operand).doubleValue());
        return Parser.nf.format(temp);
    }
}
