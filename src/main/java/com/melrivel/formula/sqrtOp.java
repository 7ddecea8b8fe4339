/*
 * Takes the square root for the sqrt function with Math.sqrt. A negative operand gives NaN,
 * printed as "NaN".
 */
package com.melrivel.formula;

import java.math.BigDecimal;

// sqrt

class sqrtOp extends UnaryOp
{

    public sqrtOp()
    {
        setLabel("sqrt");
        setPriority(5);
        isFunction = true;
    }
    
    public String operate(String Operand)
    {
        if (!checkOps(Operand)) return "NaN";
        return String.format("%f", Double.valueOf(Math.sqrt(new BigDecimal(Operand).doubleValue())));

    }

}
