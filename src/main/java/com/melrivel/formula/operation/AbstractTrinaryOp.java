/*
 * Fixes the operand order for three-operand operations: they are passed top of stack first, and
 * toInfix writes them back in written order.
 */
package com.melrivel.formula.operation;

import java.text.ParseException;

/**
 * Base for three-operand operations, written only in function form label(Operand1,Operand2,Operand3).
 * Operand3 is the top of the stack, the last written argument.
 */
public abstract class AbstractTrinaryOp extends AbstractOperation {

    // forces subclasses to implement operate
    public abstract String operate(String Operand3, String Operand2, String Operand1) throws ParseException;

    /**
     * Rejects the operands when any of their texts contains "NaN".
     */
    public boolean checkOps(String Operand3, String Operand2, String Operand1) {
        // A text check, so any operand whose text holds NaN fails, not only a number that is NaN.
        if (Operand1.contains("NaN") || Operand2.contains("NaN") || Operand3.contains("NaN")) {
            return false;
        }
        return true;
    }

    /**
     * Reverses the parameters back, so Operand1 is written first.
     */
    public String toInfix(String Operand3, String Operand2, String Operand1) {
        return getLabel() + "(" + Operand1 + "," + Operand2 + "," + Operand3 + ")";
    }
}
