/*
 * Returns the larger of two operands with six decimals for the max function, or "NaN" when
 * checkOps refuses them.
 */
package com.melrivel.formula;

import java.math.BigDecimal;

//
// Handles max
//

class maxOp extends BinaryOp
{
    
    public maxOp()
    {
        setLabel("max");
        setPriority(4);
        isFunction = true;
    }
    
    public String operate(String Operand2, String Operand1)
    {
        if (!checkOps(Operand2, Operand1)) return "NaN";
        // Operand order does not matter: "2" and "5" give "5.000000".
        return String.format("%f", Double.valueOf(Math.max(new BigDecimal(Operand1).doubleValue(), new BigDecimal(Operand2).doubleValue())));

    }

}
