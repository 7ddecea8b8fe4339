/*
 * Checked exception that carries only a message, with no cause or extra state.
 */
package com.melrivel.exceptions;

/**
 * Thrown when an object can't be made from what it was given, such as a mate point with no parent part.
 */
public class InvalidCreationException extends Exception {

	public InvalidCreationException(String message) {
		super(message);
	}
}
