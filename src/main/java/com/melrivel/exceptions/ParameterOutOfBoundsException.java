/*
 * Checked exception naming the offending Parameter. The min and max flags both start false and
 * change only through their setters, so a thrower must set the broken bound after construction for
 * a catcher to see it.
 */
package com.melrivel.exceptions;

import com.melrivel.formula.parameters.Parameter;

/**
 * Thrown when a parameter is given a value outside its minimum or maximum. It carries the
 * parameter and which bound was broken.
 */
public class ParameterOutOfBoundsException extends Exception {

	private final Parameter subject;
	private boolean violatedMin = false;
	private boolean violatedMax = false;

	public ParameterOutOfBoundsException(String message, Parameter subject) {
		super(message);
		this.subject = subject;
	}

	public Parameter getSubject() {
		return subject;
	}

	public boolean isViolatedMin() {
		return violatedMin;
	}

	public void setViolatedMin(boolean violatedMin) {
		this.violatedMin = violatedMin;
	}

	public boolean isViolatedMax() {
		return violatedMax;
	}

	public void setViolatedMax(boolean violatedMax) {
		this.violatedMax = violatedMax;
	}
}
