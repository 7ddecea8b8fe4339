/*
 * Checked exception pairing its message with an assembly reference, which is held as given and
 * read back through getProblemAssembly.
 */
package com.melrivel.exceptions;

import com.melrivel.things.Assembly;

/**
 * Thrown when a DXF file holds an entity that can't be imported. It carries the assembly as far as
 * it was built, so that it can still be shown and checked.
 */
public class DXFUnsupportedEntityException extends Exception {

	private final Assembly problemAssembly;

	public DXFUnsupportedEntityException(String message, Assembly problemAssembly) {
		super(message);
		this.problemAssembly = problemAssembly;
	}

	public Assembly getProblemAssembly() {
		return problemAssembly;
	}
}
