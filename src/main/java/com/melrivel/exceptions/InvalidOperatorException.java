package com.melrivel.exceptions;

/**
 * Thrown when an operator or type name is not one that is known. It extends the older
 * formula.InvalidOperatorException so that the older code's handlers catch it too.
 */
public class InvalidOperatorException extends com.melrivel.formula.InvalidOperatorException {

	public InvalidOperatorException(String message) {
		super(message);
	}
}
