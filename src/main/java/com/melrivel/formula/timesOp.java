/*
 * Multiplies two operands in double arithmetic for the "*" operator, which shares priority 2 with
 * "/". It returns the product with six decimals.
 */
package com.melrivel.formula;

import com.melrivel.logger.Logger;

import java.math.BigDecimal;

class timesOp extends BinaryOp
{
    public timesOp()
    {
        setLabel("*");
        setPriority(2);
        isFunction = false;
    }
    
    public String operate(String Operand2, String Operand1)
    {
        if (!checkOps(Operand2, Operand1)) return "NaN";
        try {
            // "1.5" * "4" gives "6.000000". Unparsable operands have their text logged at debug
            // level and return "NaN".
            return String.format("%f", Double.valueOf(new BigDecimal(Operand1).doubleValue() * new BigDecimal(Operand2).doubleValue()));
        } catch (NumberFormatException nfe) {
            Logger.getInstance().addEntry("debug","Parser","operate","number format exception in times");
            Logger.getInstance().addEntry("debug","Parser","operate","operand1: "+Operand1);
            Logger.getInstance().addEntry("debug","Parser","operate","operand2: "+Operand2);
            return "NaN";
        }
    }   
}
