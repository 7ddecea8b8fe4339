package com.melrivel.formula.operation;

/**
 * Separates function arguments. It is never stacked: it flushes every operator of the current
 * argument down to the open parenthesis, so its priority is below all operators but above "(".
 */
public class CommaOp extends AbstractOperation {

    public CommaOp() {
        setLabel(",");
        setPriority(-50);
        isFunction = false;
    }
}
