/*
 * Parses the operand with BigDecimal and formats the degree result with %f; Math.acos gives NaN
 * for operands outside -1 to 1.
 */
package com.melrivel.formula;

import java.math.BigDecimal;

/*
 * Arc cosine, with the result in degrees.
 */
class acosOp extends UnaryOp {

    public acosOp() {
        setLabel("acos");
        setPriority(5);
        isFunction = true;
    }

    @Override
    public String operate(String Operand) {
        if (!checkOps(Operand)) {
            return "NaN";
        }
	return String.format("%f", Conversions.rad2deg(Math.acos(new BigDecimal(Operand).doubleValue())));
    }
}
