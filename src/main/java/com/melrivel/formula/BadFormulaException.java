/*
 * Checked exception for formula errors, such as a null formula or an unknown unit.
 */
package com.melrivel.formula;

public class BadFormulaException extends Exception {
	public BadFormulaException()
	{
		
	}
	public BadFormulaException(String err)
	{
		super(err);
	}
}
