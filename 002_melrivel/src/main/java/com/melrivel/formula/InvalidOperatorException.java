package com.melrivel.formula;

/**
 * Carries no detail message, so callers only learn the exception type.
 */
public class InvalidOperatorException extends Exception {

    /**
     * Creates a new instance of <code>InvalidOperatorException</code> without
     * detail message.
     */
    public InvalidOperatorException() {
    }
}
