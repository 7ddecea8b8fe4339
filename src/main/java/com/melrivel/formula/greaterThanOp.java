/*
 * Compares two operands for the ">" operator and returns "1" when the left operand, Operand1, is
 * strictly greater than Operand2, and "0" otherwise.
 */
package com.melrivel.formula;

import java.math.BigDecimal;

//
// Handles > in comparison operations
//
    
// 0 if false 1 if true.

class greaterThanOp extends BinaryOp
{

    public greaterThanOp()
    {
        setLabel(">");
        setPriority(0);
        isFunction = false;
    }

    public String operate(String Operand2, String Operand1)
    {
        if (!checkOps(Operand2, Operand1)) return "NaN";
        Double o1 = new BigDecimal(Operand1).doubleValue();
        Double o2 = new BigDecimal(Operand2).doubleValue();
        // The test is strict, so "3" > "3" gives "0".
        if (o1 > o2) return "1";
        else return "0";
    }
    
}
