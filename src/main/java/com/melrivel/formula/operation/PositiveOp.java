package com.melrivel.formula.operation;

/**
 * Unary plus. It changes nothing and is never stacked; its priority is that of the functions, so
 * it flushes no pending operator ("2^+3" keeps the power).
 */
public class PositiveOp extends AbstractUnaryOp {

    public PositiveOp() {
        setLabel("positive");
        setPriority(90);
        isFunction = false;
    }

    public String operate(String Operand) {
        if (!checkOps(Operand)) {
            return "NaN";
        }
        return Operand;
    }

    /**
     * Returns the operand unchanged, so +(-72.9) prints as -72.9.
     */
    @Override
    public String toInfix(String Operand) {
        return Operand;
    }
}
