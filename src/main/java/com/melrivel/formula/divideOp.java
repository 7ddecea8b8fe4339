/*
 * Divides the left operand, Operand1, by the right operand, Operand2, in double arithmetic for the
 * "/" operator, which shares priority 2 with "*".
 */
package com.melrivel.formula;

import com.melrivel.logger.Logger;

import java.math.BigDecimal;

class divideOp extends BinaryOp
{
    public divideOp()
    {
        setLabel("/");
        setPriority(2);
        isFunction = false;
    }
    
    public String operate(String Operand2, String Operand1)
    {
        if (!checkOps(Operand2, Operand1)) return "NaN";
        Double result = null;
        try {
            // A zero divisor does not throw with doubles: "1" / "0" gives Infinity, formatted as
            // "Infinity", and "0" / "0" gives NaN, formatted as "NaN".
            result = new BigDecimal(Operand1).doubleValue() / new BigDecimal(Operand2).doubleValue();
        } catch (NumberFormatException nfe) {
            Logger.getInstance().addEntry("debug","Parser","operate","number format exception in divide");
            Logger.getInstance().addEntry("debug","Parser","operate","operand1: "+Operand1);
            Logger.getInstance().addEntry("debug","Parser","operate","operand2: "+Operand2);
            return "NaN";
        }
      

        return String.format("%f", result);
    }
    
}
