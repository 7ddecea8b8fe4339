/*
 * Negates one operand for the negate operator at priority 3, and renders negation back into infix
 * text.
 */
package com.melrivel.formula;

import com.melrivel.logger.Logger;

import java.math.BigDecimal;

// 
// Handles negate
//

        
class negateOp extends UnaryOp
{
    public negateOp()
    {
        setLabel("negate");
        setPriority(3);
        isFunction = false;
    }

    public String operate(String Operand)
    {
        if (!checkOps(Operand)) return "NaN";
        try { 
            // The operand becomes a double and is multiplied by -1.0, so "2.5" gives "-2.500000".
            return String.format("%f", Double.valueOf(-1.0 * new BigDecimal(Operand).doubleValue())).toString();
        } catch (NumberFormatException nfe) {
            Logger.getInstance().addEntry("debug","Parser","operate","number format exception in negate");
            Logger.getInstance().addEntry("debug","Parser","operate","operand: "+Operand);
            return "NaN";
        }
            
    }

    // we have to handle the double negation infix case
    //   -(-72.904480) in which case we should just print 72.904480
    public String toInfix(String Operand)
    {
        try {
            double val = Double.parseDouble(Operand);
            // A positive value only gains a leading minus. Zero text is returned as written.
            if (val > 0) return "-"+Operand;
            else if (val == 0) return Operand;
            else {
                BigDecimal tmp = new BigDecimal(Operand).negate();
                return tmp.toString();
            }
        } catch (NumberFormatException e) {
            // Text that Double.parseDouble rejects, such as a sub-expression, is wrapped as
            // "-(...)". This catch also takes "NaN" and "-Infinity", which parse as doubles but
            // fail in BigDecimal.
            return "-("+Operand+")";
        }

    }
    

}
