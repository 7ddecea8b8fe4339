/*
 * Computes the cosine for the cos function: the operand goes through Conversions.deg2rad before
 * Math.cos, and the result is returned with six decimals, or "NaN" on a refused or unparsable
 * operand.
 */
package com.melrivel.formula;

import com.melrivel.logger.Logger;

import java.math.BigDecimal;

//
// Handles cos
//

class cosOp extends UnaryOp
{

    public cosOp()
    {
        setLabel("cos");
        setPriority(5);
        isFunction = true;
    }
    
    public String operate(String Operand)
    {
        if (!checkOps(Operand)) return "NaN";
        try {
            return String.format("%f", Double.valueOf(Math.cos(Conversions.deg2rad(new BigDecimal(Operand).doubleValue()))));
        } catch (NumberFormatException nfe) {
            // Each failure writes debug entries under Parser and returns "NaN" instead of
            // throwing.
            Logger.getInstance().addEntry("debug","Parser","cosOp.operate","number format exception in cos");
            Logger.getInstance().addEntry("debug","Parser","cosOp.operate","operand: "+Operand);
            return "NaN";
        }
            
            
    }

}
