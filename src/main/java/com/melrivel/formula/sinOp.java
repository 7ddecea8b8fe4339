/*
 * Computes the sine for the sin function: Conversions.deg2rad converts the operand before
 * Math.sin, and the result comes back with six decimals, or "NaN" when checkOps refuses the
 * operand.
 */
package com.melrivel.formula;

import com.melrivel.logger.Logger;

import java.math.BigDecimal;

//
// Handles sin
//

class sinOp extends UnaryOp
{
    
    public sinOp()
    {
        setLabel("sin");
        setPriority(5);
        isFunction = true;
    }
    
    public String operate(String Operand)
    {
        if (!checkOps(Operand)) return "NaN";
        try {
            return String.format("%f", Double.valueOf(Math.sin(Conversions.deg2rad(new BigDecimal(Operand).doubleValue()))));
        } catch (NumberFormatException nfe) {
            // Only a NumberFormatException from BigDecimal is caught here. It is logged with the
            // operand and turned into "NaN".
            Logger.getInstance().addEntry("debug","Parser","sinOp.operate","number format exception in sin");
            Logger.getInstance().addEntry("debug","Parser","sinOp.operate","operand: "+Operand);
            return "NaN";
        }
            
            
    }

}
