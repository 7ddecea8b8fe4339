package com.melrivel.formula;

/**
 * Made without a message, it carries no detail, so callers only learn the exception type.
 */
public class InvalidOperatorException extends Exception {

    /**
     * Creates a new instance of <code>InvalidOperatorException</code> without
     * detail message.
     */
    public InvalidOperatorException() {
    }

    public InvalidOperatorException(String msg) {
        super(msg);
    }
}
