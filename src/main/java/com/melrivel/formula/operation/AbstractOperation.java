/*
 * Holds the label, priority and function-form flag that every formula operation shares.
 * isHigherThan turns two priorities into the shunting yard's decision to apply the operation
 * already on the stack.
 */
package com.melrivel.formula.operation;

/**
 * Base of every formula operation: the label written in formulas, its priority for the shunting
 * yard in Parser.infix2postfix and whether it is written in function form, label(args).
 */
public abstract class AbstractOperation {

    private String label;
    private int priority;
    /**
     * Protected so subclass constructors can set it; there is no setter.
     */
    protected boolean isFunction;

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public boolean isFunction() {
        return isFunction;
    }

    /**
     * True when this operation, already on the stack, is applied before op: its priority is at
     * least op's, so equal priorities work left to right (8/4/2 is (8/4)/2). Nothing is applied
     * before a one-operand operation such as negate or "!", whose operand follows it (2^-1, a AND
     * !b).
     */
    public boolean isHigherThan(AbstractOperation op) {
        // E.g. with "*" on the stack and a negate arriving, false keeps "*" waiting until negate's
        // operand has been read.
        if (op instanceof AbstractUnaryOp) {
            return false;
        }
        return priority >= op.priority;
    }

    @Override
    public String toString() {
        return label;
    }
}
