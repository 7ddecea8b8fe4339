/*
 * Checked exception carrying just a message; callers must catch or declare it.
 */
package com.melrivel.exceptions;

/**
 * Thrown when an object that is looked for, such as a thing in a parent tree, is not there.
 */
public class ObjectNotFoundException extends Exception {

	public ObjectNotFoundException(String message) {
		super(message);
	}
}
