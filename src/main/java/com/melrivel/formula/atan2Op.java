/*
 * Computes the two-argument arctangent for the arctan2 function and returns it with six decimals.
 * It returns "NaN" when checkOps refuses the operands or one of them fails to parse.
 */
package com.melrivel.formula;

import com.melrivel.logger.Logger;

import java.math.BigDecimal;

//
// Handles atan2
//

class atan2Op extends BinaryOp
{
    
    public atan2Op()
    {
        setLabel("arctan2");
        setPriority(4);
        isFunction = true;
    }
    
    public String operate(String Operand2, String Operand1)
    {
        if (!checkOps(Operand2, Operand1)) return "NaN";
        try {
            // Operand1 is the y argument and Operand2 the x argument of Math.atan2, so "1" and "1"
            // yield about 0.785398 radians before Conversions.rad2deg.
            return String.format("%f", Double.valueOf(Conversions.rad2deg(Math.atan2(new BigDecimal(Operand1).doubleValue(), new BigDecimal(Operand2).doubleValue()))));
        } catch (NumberFormatException nfe) {
            Logger.getInstance().addEntry("debug","Parser","atan2Op.operate","number format exception in atan2");
            Logger.getInstance().addEntry("debug","Parser","atan2Op.operate","operand1: "+Operand1);
            Logger.getInstance().addEntry("debug","Parser","atan2Op.operate","operand2: "+Operand2);
            return "NaN";
        }


    }


}
