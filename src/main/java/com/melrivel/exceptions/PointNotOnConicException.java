/*
 * Checked exception with no message, cause or state.
 */
package com.melrivel.exceptions;

/**
 * Thrown when a point that must lie on a conic does not.
 */
public class PointNotOnConicException extends Exception {

	public PointNotOnConicException() {
	}
}
