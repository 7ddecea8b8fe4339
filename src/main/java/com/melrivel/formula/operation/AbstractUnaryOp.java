/*
 * Base for one-operand operations whose subclasses supply operate, with a NaN check on the operand
 * text and rendering to infix either as name(x) or behind a prefix label.
 */
package com.melrivel.formula.operation;

import com.melrivel.formula.Parser;

import java.text.ParseException;
import java.text.ParsePosition;

public abstract class AbstractUnaryOp extends AbstractOperation {

    // forces subclasses to implement operate
    public abstract String operate(String Operand) throws ParseException;

    public boolean checkOps(String Operand) {
        if (Operand.contains("NaN")) {
            return false;
        }
        return true;
    }

    public String toInfix(String Operand) {
        if (isFunction) {
            return getLabel() + "(" + Operand + ")";
        } else {
            try{
               ParsePosition pos = new ParsePosition(0);
               Parser.nf.parse(Operand, pos);
               // Only a fully parsed number is left bare, so NotOp gives "!1" but "!(a>b)"; an
               // empty operand also stays bare, since index and length are both 0.
               if (pos.getIndex() != Operand.length()) {
                   throw new ParseException(Operand, pos.getIndex());
               }
               return getLabel() + Operand;
            }
            catch(ParseException p){
                return getLabel() + "(" + Operand + ")";
            }
        }
    }


}
