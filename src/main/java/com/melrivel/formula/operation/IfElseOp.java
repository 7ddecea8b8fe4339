/*
 * Three-operand function IfElse: Operand1 is the condition, true only above 0.5, and it selects
 * Operand2, or Operand3 otherwise.
 */
package com.melrivel.formula.operation;

import com.melrivel.formula.Parser;

import java.text.ParseException;

public class IfElseOp extends AbstractTrinaryOp {

    public IfElseOp() {
        setLabel("IfElse");
        setPriority(90);
        isFunction = true;
    }

    public String operate(String Operand3, String Operand2, String Operand1) throws ParseException {
        // result of formula
        String retVal;

        Double first = Parser.nf.parse(Operand1).doubleValue();
        if (first > 0.5) {
            // The chosen branch is returned as its original text, neither parsed nor reformatted.
            retVal = Operand2;
        } else {
            retVal = Operand3;
        }
        return retVal;
    }
}
