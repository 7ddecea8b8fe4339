/*
 * Base for two-operand operations whose subclasses supply operate; it adds a NaN check on the
 * operand text and rendering back to infix text. Operand1 is the left-hand value, since toInfix
 * prints it first.
 */
package com.melrivel.formula.operation;

import com.melrivel.exceptions.BadFormulaException;
import com.melrivel.formula.Parser;

import java.text.ParseException;
import java.text.ParsePosition;

public abstract class AbstractBinaryOp extends AbstractOperation {

    // forces subclasses to implement operate
    public abstract String operate(String Operand2, String Operand1) throws ParseException, BadFormulaException;

    /**
     * Returns false when either operand's text contains "NaN"; any other text, numeric or not,
     * passes.
     */
    public boolean checkOps(String Operand2, String Operand1) {
        if (Operand1.contains("NaN") || Operand2.contains("NaN")) {
            return false;
        }
        return true;
    }

    public String toInfix(String Operand2, String Operand1) {
        if (isFunction) {
            return getLabel() + "(" + Operand1 + "," + Operand2 + ")";
        } else {
            String retVal = "";
            
            // An operand that is not one whole number gets parentheses, so PlusOp renders Operand1
            // "1+3" and Operand2 "2" as "(1+3)+2".
            try{
               parseWhole(Operand1);
               retVal += Operand1 + getLabel();
            }
            catch(ParseException p){
                retVal += "(" + Operand1 + ")" + getLabel();
            }
            
            try{
               parseWhole(Operand2);
               retVal += Operand2;
            }
            catch(ParseException p){
                retVal += "(" + Operand2 + ")";
            }
            
            return retVal;
        }
    }

    private static void parseWhole(String s) throws ParseException {
        ParsePosition pos = new ParsePosition(0);
        Parser.nf.parseObject(s, pos);
        // Index 0 means nothing was parsed, as for an empty string; an index short of the length
        // means trailing text, as "3x" stops at 1.
        if (pos.getIndex() == 0 || pos.getIndex() != s.length()) {
            throw new ParseException(s, pos.getIndex());
        }
    }


}
