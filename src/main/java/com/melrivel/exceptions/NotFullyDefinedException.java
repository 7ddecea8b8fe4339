/*
 * Checked exception with only a message, so callers must catch or declare it.
 */
package com.melrivel.exceptions;

/**
 * Thrown when a value is asked for before everything it is worked out from is defined.
 */
public class NotFullyDefinedException extends Exception {

	public NotFullyDefinedException(String message) {
		super(message);
	}
}
