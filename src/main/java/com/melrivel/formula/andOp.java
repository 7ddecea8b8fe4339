/*
 * Logical AND written infix with priority -1; each operand counts as true above 0.5, so "1 AND
 * 0.4" gives "0".
 */
package com.melrivel.formula;

import java.math.BigDecimal;

class andOp extends BinaryOp {

    public andOp() {
	super();
        setLabel("AND");
        setPriority(-1);
        isFunction = false;
    }

    @Override
    public String operate(String Operand2, String Operand1) {
        if (!checkOps(Operand2, Operand1)) {
            return "NaN";
        }
	Double o1 = new BigDecimal(Operand1).doubleValue();
	Double o2 = new BigDecimal(Operand2).doubleValue();
        if ((o1 > .5) && (o2 > .5)) {
            return "1";
        } else {
            return "0";
        }
    }
}
