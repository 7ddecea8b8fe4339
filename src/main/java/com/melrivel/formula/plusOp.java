/*
 * Adds two operands in double arithmetic for the "+" operator at priority 1. It returns the sum
 * with six decimals, or "NaN" on refused or unparsable operands.
 */
package com.melrivel.formula;

import com.melrivel.logger.Logger;

import java.math.BigDecimal;

class plusOp extends BinaryOp
{
    public plusOp()
    {
        setLabel("+");
        setPriority(1);
        isFunction = false;
    }

    public String operate(String Operand2, String Operand1)
    {
        if (!checkOps(Operand2, Operand1)) return "NaN";
        try {
            // Both operands pass through BigDecimal and then double, so "0.1" + "0.2" prints
            // "0.300000" after %f rounding.
            return String.format("%f", Double.valueOf(new BigDecimal(Operand1).doubleValue() + new BigDecimal(Operand2).doubleValue()));
        } catch (NumberFormatException nfe) {
            Logger.getInstance().addEntry("debug","Parser","operate","number format exception in plus");
            Logger.getInstance().addEntry("debug","Parser","operate","operand1: "+Operand1);
            Logger.getInstance().addEntry("debug","Parser","operate","operand2: "+Operand2);
            return "NaN";
        }
    }    
}
