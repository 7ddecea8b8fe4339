/*
 * Absolute value written as a function call, abs(x); a NaN operand passes through, and the result
 * uses %f, e.g. "2.500000".
 */
package com.melrivel.formula;

import java.math.BigDecimal;

class absOp extends UnaryOp {

    public absOp() {
	super();
        setLabel("abs");
        setPriority(5);
        isFunction = true;
    }

    @Override
    public String operate(String Operand) {
        if (!checkOps(Operand)) {
            return "NaN";
        }
	return String.format("%f", Math.abs(new BigDecimal(Operand).doubleValue()));
    }
}
