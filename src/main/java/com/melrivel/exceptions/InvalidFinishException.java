/*
 * Checked exception with no message, cause or fields of its own.
 */
package com.melrivel.exceptions;

/**
 * Thrown when a finish is not one of the known powder or silk colors.
 */
public class InvalidFinishException extends Exception {

	public InvalidFinishException() {
	}
}
