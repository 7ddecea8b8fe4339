package com.melrivel.formula.operation;

/**
 * The closing parenthesis; Parser.infix2postfix pops the operators back to the matching open
 * parenthesis when it meets one.
 */
public class CloseParenOp extends AbstractOperation {

    public CloseParenOp() {
        setLabel(")");
        setPriority(-100);
        isFunction = false;
    }
}
