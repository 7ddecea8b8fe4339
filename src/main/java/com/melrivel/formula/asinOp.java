/*
 * Parses the operand with BigDecimal and formats the degree result with %f; Math.asin gives NaN
 * for operands outside -1 to 1.
 */
package com.melrivel.formula;

import java.math.BigDecimal;

/*
 * Arc sine, with the result in degrees.
 */
class asinOp extends UnaryOp {

    public asinOp() {
	super();
        setLabel("asin");
        setPriority(5);
        isFunction = true;
    }

    @Override
    public String operate(String Operand) {
        if (!checkOps(Operand)) {
            return "NaN";
        }
	return String.format("%f", Conversions.rad2deg(Math.asin(new BigDecimal(Operand).doubleValue())));
    }
}
