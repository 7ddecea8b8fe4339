/*
 * Chooses between two operands for the IfElse function, with Operand1 as the condition.
 */
package com.melrivel.formula;

import java.math.BigDecimal;

// 
// Handles ifElse
//

class ifElseOp extends TrinaryOp
{

    public ifElseOp()
    {
        setLabel("IfElse");
        setPriority(5);
        isFunction = true;
    }

    public String operate(String Operand3, String Operand2, String Operand1)
    {
        if (!checkOps(Operand3, Operand2, Operand1)) return "NaN";
        // A condition above 0.5 picks Operand2, so "1" picks it and "0.5" picks Operand3. The
        // chosen text is returned as given, not reformatted.
        if (new BigDecimal(Operand1).doubleValue() > 0.5) return Operand2;
        else return Operand3;
    
        
    }
        
}
