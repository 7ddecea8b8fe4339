package com.melrivel.formula.operation;

/**
 * The opening parenthesis. It is only held on the operator stack until its closing parenthesis,
 * so its priority is below every other operation and nothing pops it.
 */
public class OpenParenOp extends AbstractOperation {

    public OpenParenOp() {
        setLabel("(");
        setPriority(-100);
        isFunction = false;
    }
}
