/*
 * Performs logical or for the "||" operator, whose priority of -2 ranks below the comparison
 * operators at 0.
 */
package com.melrivel.formula;

import java.math.BigDecimal;

//
// Handles || in comparison operations
//
    
// 0 if false 1 if true.

class orOp extends BinaryOp
{

    public orOp()
    {
        setLabel("||");
        setPriority(-2);
        isFunction = false;
    }

    public String operate(String Operand2, String Operand1)
    {  
        if (!checkOps(Operand2, Operand1)) return "NaN";
        Double o1 = new BigDecimal(Operand1).doubleValue();
        Double o2 = new BigDecimal(Operand2).doubleValue();
        // Each operand counts as true above 0.5, so "0.4" || "0.6" gives "1" and "0.5" || "0"
        // gives "0".
        if (o1 > 0.5 || o2 > 0.5) return "1";
        else return "0";
    }

}
