/*
 * Carries only a message, with no cause or bend data attached, so the text is all that a catcher
 * learns.
 */
package com.melrivel.things.thing2d.flatpattern;

/**
 * Thrown when a bend cannot be unfolded into the flat pattern. It is unchecked, so the visitors
 * that walk the model pass it up to the action that started the job.
 */
public class BadBendException extends RuntimeException
{

	public BadBendException(String message)
	{
		super(message);
	}
}
