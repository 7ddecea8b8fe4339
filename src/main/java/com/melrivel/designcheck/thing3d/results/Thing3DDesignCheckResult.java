/*
 * Base for design check results tied to an item inside a Thing3D. The result classes beside it
 * extend it, override copy, getErrorMessage and getErrorType, and chain their copy constructors up
 * to the one here.
 */
package com.melrivel.designcheck.thing3d.results;

import com.melrivel.designcheck.DesignCheckResult;
import com.melrivel.things.Thing;
import com.melrivel.things.thing2d.Thing2D;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * For design check results associated with a specific item in a Thing3D as opposed
 * to a specific thing in the Thing2D pipeline.
 *
 */
public class Thing3DDesignCheckResult extends DesignCheckResult {

	public Thing3DDesignCheckResult() {
		super();
	}

	public Thing3DDesignCheckResult(Thing3DDesignCheckResult dcr) {
		super(dcr);
	}

	public Thing3DDesignCheckResult(DESIGN_CHECK_ERROR_TYPE errorType, String errorMessage, Thing2D errorSubject) {
		super(errorType, errorMessage, errorSubject);
	}

	@Override
	public Thing3DDesignCheckResult copy() {
		return new Thing3DDesignCheckResult(this);
	}

	public Thing3DDesignCheckResult(DESIGN_CHECK_ERROR_TYPE errorType, String errorMessage) {
		super(errorType, errorMessage);
	}

	@Override
	public List<Thing> getErrorSubjects() {
		// Builds a new list rather than returning the superclass list, so changes to the result do
		// not reach that list. The instanceof test passes every non-null element and drops nulls.
		List<Thing> errorSubjects = new ArrayList<>();
		for (Thing t : super.getErrorSubjects()) {
			if (t instanceof Thing) {
				errorSubjects.add(t);
			}
		}
		return errorSubjects;
	}
	@Override
	public Thing getFirstErrorSubject() {
		return super.getFirstErrorSubject();
	}

}
