/*
 * Checked exception with a message and, in the second constructor, an underlying cause that keeps
 * the original failure's stack trace.
 */
package com.melrivel.exceptions;

/**
 * Thrown when a point that must lie on a path segment, such as one to find the tangent at, does
 * not.
 */
public class PointNotOnPathSegmentException extends Exception {

	public PointNotOnPathSegmentException(String message) {
		super(message);
	}

	public PointNotOnPathSegmentException(String message, Throwable cause) {
		super(message, cause);
	}
}
