/*
 * Gives the HTML-formatted warning that metal over .125 inch thick cannot be used with bends, for
 * panels only. WARNING is the severity when the type is null or NONE.
 */
package com.melrivel.designcheck.thing3d.results;

import com.melrivel.things.thing2d.Thing2D;

public class TooThickToBendContraintResult extends Thing3DDesignCheckResult {

	public TooThickToBendContraintResult() {
		
	}

	public TooThickToBendContraintResult(DESIGN_CHECK_ERROR_TYPE errorType, String description, Thing2D errorSubject) {
		super(errorType, description, errorSubject);
	}

	public TooThickToBendContraintResult(TooThickToBendContraintResult dcr) {
		super(dcr);
	}

	@Override
	public TooThickToBendContraintResult copy() {
		return new TooThickToBendContraintResult(this);
	}

	@Override
	public String getErrorMessage() {
		if (errorMessage == null || errorMessage.isEmpty()) {
			// Stored on the first call unless a non-empty message already exists; the text
			// includes HTML bold tags around its heading.
			this.errorMessage = "<b>Thickness Part Constraint: </b>You cannot use metal greater than .125\" thick with bends (panels only)";
		}
		return this.errorMessage;
	}

	@Override
	public DESIGN_CHECK_ERROR_TYPE getErrorType() {
		// Any type other than null or NONE, including ERROR, is returned unchanged.
		if (errorType == null || errorType.equals(DESIGN_CHECK_ERROR_TYPE.NONE)) {
			this.errorType = DESIGN_CHECK_ERROR_TYPE.WARNING;
		}
		return errorType;

	}

}
