/*
 * Asks the user to pick a colour for the main assembly. The fixed message is built on first read,
 * and WARNING is the severity when the type is null or NONE.
 */
package com.melrivel.designcheck.thing3d.results;

import com.melrivel.things.thing2d.Thing2D;

public class TopLevelDefaultColorResult extends Thing3DDesignCheckResult {

	public TopLevelDefaultColorResult() {
		
	}

	public TopLevelDefaultColorResult(DESIGN_CHECK_ERROR_TYPE errorType, String description, Thing2D errorSubject) {
		super(errorType, description, errorSubject);
	}

	public TopLevelDefaultColorResult(TopLevelDefaultColorResult dcr) {
		super(dcr);
	}

	@Override
	public TopLevelDefaultColorResult copy() {
		return new TopLevelDefaultColorResult(this);
	}

	@Override
	public String getErrorMessage() {
		if (errorMessage == null || errorMessage.isEmpty()) {
			this.errorMessage = "You must choose a color for the main assembly. Please choose "
					+ "one of the available colors.";
		}
		return this.errorMessage;
	}

	@Override
	public DESIGN_CHECK_ERROR_TYPE getErrorType() {
		// Because the check runs on each read, a result whose type was left null or set to NONE at
		// construction still reports WARNING.
		if (errorType == null || errorType.equals(DESIGN_CHECK_ERROR_TYPE.NONE)) {
			this.errorType = DESIGN_CHECK_ERROR_TYPE.WARNING;
		}
		return errorType;
	}

}
