/*
 * Base for one-argument operators: checkOps fails on an operand containing "NaN", and toInfix
 * rebuilds text for simplify.
 */
package com.melrivel.formula;

abstract class UnaryOp extends Operation {

    public boolean checkOps(String Operand) {
        if (Operand.contains("NaN")) {
            return false;
        } else {
            return true;
        }
    }

    abstract public String operate(String Operand);

    /**
     * An infix operator puts its label straight before a plain number, e.g. label+"2.5", but wraps
     * anything else, e.g. label+"(a+b)".
     */
    public String toInfix(String Operand) {
        if (isFunction) {
            return getLabel()+"("+Operand+")";
        } else {
            try {
                Double.parseDouble(Operand);
                return getLabel()+Operand;
            } catch (NumberFormatException ne) {
                return getLabel()+"("+Operand+")";
            }
        }
    }
}
