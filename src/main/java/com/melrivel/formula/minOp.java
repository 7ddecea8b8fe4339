/*
 * Returns the smaller of two operands with six decimals for the min function, or "NaN" when
 * checkOps refuses them.
 */
package com.melrivel.formula;

import java.math.BigDecimal;

//
// Handles min
//

class minOp extends BinaryOp
{
    
    public minOp()
    {
        setLabel("min");
        setPriority(4);
        isFunction = true;
    }
    
    public String operate(String Operand2, String Operand1)
    {
        if (!checkOps(Operand2, Operand1)) return "NaN";
        // Operand order does not matter: "2" and "5" give "2.000000".
        return String.format("%f", Double.valueOf(Math.min(new BigDecimal(Operand1).doubleValue(), new BigDecimal(Operand2).doubleValue())));

    }


}
