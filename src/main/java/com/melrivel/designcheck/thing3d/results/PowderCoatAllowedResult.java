/*
 * Supplies the fixed message for a part that cannot be painted because it has no hole to hang it
 * by. It reports the result as an ERROR unless a type other than NONE was given.
 */
package com.melrivel.designcheck.thing3d.results;

import com.melrivel.things.thing2d.Thing2D;

public class PowderCoatAllowedResult extends Thing3DDesignCheckResult {

	public PowderCoatAllowedResult() {
		
	}

	public PowderCoatAllowedResult(DESIGN_CHECK_ERROR_TYPE errorType, String description, Thing2D errorSubject) {
		super(errorType, description, errorSubject);
	}
	
	public PowderCoatAllowedResult(PowderCoatAllowedResult dcr) {
		super(dcr);
	}

	@Override
	public PowderCoatAllowedResult copy() {
		return new PowderCoatAllowedResult(this);
	}

	@Override
	public String getErrorMessage() {
		// The default text is stored on the first call, so a non-empty message passed to a
		// constructor takes precedence.
		if (errorMessage == null || errorMessage.isEmpty()) {
			this.errorMessage = "In order to paint a part, we must be able to hang it, so it"
					+ " needs to have at least one hole in it. ";
		}
		return this.errorMessage;
	}

	@Override
	public DESIGN_CHECK_ERROR_TYPE getErrorType() {
		if (errorType == null || errorType.equals(DESIGN_CHECK_ERROR_TYPE.NONE)) {
			this.errorType = DESIGN_CHECK_ERROR_TYPE.ERROR;
		}
		return errorType;

	}

}
