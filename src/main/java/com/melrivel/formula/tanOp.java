/*
 * Computes the tangent for the tan function, converting the operand with Conversions.deg2rad
 * before Math.tan. It returns six decimals, or "NaN" on a refused or unparsable operand.
 */
package com.melrivel.formula;

import com.melrivel.logger.Logger;

import java.math.BigDecimal;

//
// Handles tan
//

class tanOp extends UnaryOp
{
    
    public tanOp()
    {
        setLabel("tan");
        setPriority(5);
        isFunction = true;
    }
    
    public String operate(String Operand)
    {
        if (!checkOps(Operand)) return "NaN";
        try {
            return String.format("%f", Double.valueOf(Math.tan(Conversions.deg2rad(new BigDecimal(Operand).doubleValue()))));
        } catch (NumberFormatException nfe) {
            // Logs at debug level under tanOp.operate, then returns "NaN".
            Logger.getInstance().addEntry("debug","Parser","tanOp.operate","number format exception in tan");
            Logger.getInstance().addEntry("debug","Parser","tanOp.operate","operand: "+Operand);
            return "NaN";
        }
    }


}
