/*
 * Checked exception holding only the message it was built with.
 */
package com.melrivel.exceptions;

/**
 * Thrown when a path bend can't be made from the given bend segments.
 */
public class InvalidPathBendException extends Exception {

	public InvalidPathBendException(String message) {
		super(message);
	}
}
