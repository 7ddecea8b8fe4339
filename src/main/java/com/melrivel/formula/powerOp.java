/*
 * Raises the left operand, Operand1, to the power of Operand2 with Math.pow for the "^" operator,
 * which has priority 4.
 */
package com.melrivel.formula;

import com.melrivel.logger.Logger;

import java.math.BigDecimal;

class powerOp extends BinaryOp
{
    public powerOp()
    {
        setLabel("^");
        setPriority(4);
        isFunction = false;
    }
    
    public String operate(String Operand2, String Operand1)
    {
        if (!checkOps(Operand2, Operand1)) return "NaN";
        try {

            // "2" ^ "3" returns "8.000000". A negative base with a fractional exponent yields NaN,
            // printed as "NaN".
            return String.format("%f", Double.valueOf(Math.pow(new BigDecimal(Operand1).doubleValue(), new BigDecimal(Operand2).doubleValue())));
        } catch (NumberFormatException nfe) {
            Logger.getInstance().addEntry("debug","Parser","operate","number format exception in power");
            Logger.getInstance().addEntry("debug","Parser","operate","operand1: "+Operand1);
            Logger.getInstance().addEntry("debug","Parser","operate","operand2: "+Operand2);
            return "NaN";
        }
    }   

}
