/*
 * Base for three-argument operators: checkOps fails if any argument contains "NaN", and toInfix
 * writes the operation back only as a function call.
 */
package com.melrivel.formula;

abstract class TrinaryOp extends Operation {

    public boolean checkOps(String Operand3, String Operand2, String Operand1) {
        if (Operand1.contains("NaN") || Operand2.contains("NaN") || Operand3.contains("NaN")) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Parser pops the rightmost argument first and passes it as Operand3, so Operand1 is the
     * leftmost and toInfix restores the written order.
     */
    abstract public String operate(String Operand3, String Operand2, String Operand1);

    public String toInfix(String Operand3, String Operand2, String Operand1) {
        if (isFunction) {
            return getLabel()+"("+Operand1+","+Operand2+","+Operand3+")";
        } else {
            return "This is an error, trinary only in functional format.";
        }
    }
}
