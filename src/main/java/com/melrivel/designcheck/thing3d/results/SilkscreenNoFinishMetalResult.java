/*
 * Reports silkscreen on unfinished metal as an ERROR, with a fixed advice message that suggests a
 * grained finish or a powdercoat.
 */
package com.melrivel.designcheck.thing3d.results;

import com.melrivel.things.thing2d.Thing2D;

public class SilkscreenNoFinishMetalResult extends Thing3DDesignCheckResult {

	public SilkscreenNoFinishMetalResult() {
		
	}

	public SilkscreenNoFinishMetalResult(DESIGN_CHECK_ERROR_TYPE errorType, String description, Thing2D errorSubject) {
		super(errorType, description, errorSubject);
	}
	
	public SilkscreenNoFinishMetalResult(SilkscreenNoFinishMetalResult dcr) {
		super(dcr);
	}

	@Override
	public SilkscreenNoFinishMetalResult copy() {
		return new SilkscreenNoFinishMetalResult(this);
	}

	@Override
	public String getErrorMessage() {
		// Only a null or empty message is replaced, so a custom description from the
		// three-argument constructor is returned unchanged.
		if (errorMessage == null || errorMessage.isEmpty()) {
			this.errorMessage = "Silkscreening does not look good on unfinished metal. We recommend you"
					+ " either choose a grained finish or a powdercoat if you wish to have silkscreening in"
					+ " your design.";
		}
		return this.errorMessage;
	}

	@Override
	public DESIGN_CHECK_ERROR_TYPE getErrorType() {
		// Null and NONE both map to ERROR; any other type, such as a WARNING passed in, is kept.
		if (errorType == null || errorType.equals(DESIGN_CHECK_ERROR_TYPE.NONE)) {
			this.errorType = DESIGN_CHECK_ERROR_TYPE.ERROR;
		}
		return errorType;

	}

}
