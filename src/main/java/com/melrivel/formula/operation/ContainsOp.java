/*
 * Provides a substring test as a two-argument function operation.
 */
package com.melrivel.formula.operation;

/**
 * contains(text, part): "1" when the first argument's text holds the second's, otherwise "0".
 * Surrounding quotes and parentheses of substituted parameters are ignored.
 */
public class ContainsOp extends AbstractBinaryOp {

    public ContainsOp() {
        setLabel("contains");
        setPriority(90);
        isFunction = true;
    }

    public String operate(String Operand2, String Operand1) {
        // Operand1 is the first written argument, and the test is case sensitive; e.g.
        // contains("M6x20","M6") gives "1".
        if (MonoVariateOp.unquote(Operand1).contains(MonoVariateOp.unquote(Operand2))) {
            return "1";
        } else {
            return "0";
        }
    }
}
