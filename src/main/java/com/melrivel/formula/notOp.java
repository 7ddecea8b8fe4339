/*
 * Performs logical not for the "!" operator, returning "1" only when the operand is exactly zero.
 * Any other value, even "0.0001", gives "0".
 */
package com.melrivel.formula;

import java.math.BigDecimal;

//
// Handles ! (not) in comparison operations
//
    
// 0 if false 1 if true.

class notOp extends UnaryOp
{

    public notOp()
    {
        setLabel("!");
        setPriority(0);
        isFunction = false;
    }

    public String operate(String Operand)
    {
        if (!checkOps(Operand)) return "NaN";
        Double o = new BigDecimal(Operand).doubleValue();
        if (o.doubleValue() == 0.0) return "1";
        else return "0";
    }

}
