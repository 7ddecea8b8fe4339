/*
 * Subtracts the right operand, Operand2, from the left operand, Operand1, in double arithmetic for
 * the "-" operator, which shares priority 1 with "+".
 */
package com.melrivel.formula;

import com.melrivel.logger.Logger;

import java.math.BigDecimal;

class minusOp extends BinaryOp
{
    public minusOp()
    {
        setLabel("-");
        setPriority(1);
        isFunction = false;
    }

    public String operate(String Operand2, String Operand1)
    {
        if (!checkOps(Operand2, Operand1)) return "NaN";
       try {
            // "5" - "3" gives "2.000000". The six-decimal format rounds, so "0.0000004" - "0"
            // gives "0.000000".
            return String.format("%f", Double.valueOf(new BigDecimal(Operand1).doubleValue() - new BigDecimal(Operand2).doubleValue()));
        } catch (NumberFormatException nfe) {
            Logger.getInstance().addEntry("debug","Parser","operate","number format exception in minus");
            Logger.getInstance().addEntry("debug","Parser","operate","operand1: "+Operand1);
            Logger.getInstance().addEntry("debug","Parser","operate","operand2: "+Operand2);
            return "NaN";
        }
    }    
}
