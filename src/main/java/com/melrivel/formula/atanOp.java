/*
 * Computes the arctangent of one operand for the atan function, passes the radian result through
 * Conversions.rad2deg and returns it with six decimals, or "NaN" on a refused or unparsable
 * operand.
 */
package com.melrivel.formula;

import com.melrivel.logger.Logger;

import java.math.BigDecimal;

//
// Handles atan
//

class atanOp extends UnaryOp
{

    public atanOp()
    {
        setLabel("atan");
        setPriority(5);
        isFunction = true;
    }
    
    public String operate(String Operand)
    {
        if (!checkOps(Operand)) return "NaN";
        try {
            // BigDecimal rejects text such as "NaN" or "abc", which lands in the catch below.
            return String.format("%f", Double.valueOf(Conversions.rad2deg(Math.atan(new BigDecimal(Operand).doubleValue()))));
        } catch (NumberFormatException nfe) {
            Logger.getInstance().addEntry("debug","Parser","operate","number format exception in atan");
            Logger.getInstance().addEntry("debug","Parser","operate","operand: "+Operand);
            return "NaN";
        }
            
    }

}
