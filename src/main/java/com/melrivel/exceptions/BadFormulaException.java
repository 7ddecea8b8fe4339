/*
 * Adds no fields or behaviour of its own; the message goes unchanged to the parent class, so a
 * catch for either class name takes it.
 */
package com.melrivel.exceptions;

/**
 * Checked error for formulas that are null or cannot be substituted or evaluated. It extends the
 * older formula.BadFormulaException so that the older code's handlers catch it too.
 */
public class BadFormulaException extends com.melrivel.formula.BadFormulaException {

	public BadFormulaException(String message) {
		super(message);
	}
}
