/*
 * Warns that one named yellow silkscreen ink may look greenish on the background colour of a
 * face's metal, and suggests another ink. The message is built on first read and cached, and the
 * type defaults to WARNING.
 */
package com.melrivel.designcheck.thing3d.results;

import com.melrivel.things.solids.faces.Face;
import com.melrivel.things.thing2d.Thing2D;

public class SilkscreenDarkColorResult extends Thing3DDesignCheckResult {

	public SilkscreenDarkColorResult() {
		
	}

	public SilkscreenDarkColorResult(DESIGN_CHECK_ERROR_TYPE errorType, String description, Thing2D errorSubject) {
		super(errorType, description, errorSubject);
	}
	
	public SilkscreenDarkColorResult(SilkscreenDarkColorResult dcr) {
		super(dcr);
	}

	@Override
	public SilkscreenDarkColorResult copy() {
		return new SilkscreenDarkColorResult(this);
	}

	@Override
	public String getErrorMessage() {
		if (errorMessage == null || errorMessage.isEmpty()) {
			// The first subject is the flagged face. The message names the colour of that face's
			// metal, so it follows the part's current metal.
			Face face = (Face)getFirstErrorSubject();
			String syellow = "Yellow Pantone 123C";
			String lowerYellow = "Yellow Pantone 142C";
			// The colour is read only once, when the message is first built; later calls return
			// the stored string without reading the face again.
			String backColorName = face.getMetal().getColorName();
			this.errorMessage = syellow + " is not recommended for background color " + backColorName
					+ " as it may appear greenish. We recommend using " + lowerYellow + " instead.";
		}
		return this.errorMessage;
	}

	@Override
	public DESIGN_CHECK_ERROR_TYPE getErrorType() {
		// A null or NONE type becomes WARNING and is written back to the field, so later reads
		// skip this branch.
		if (errorType == null || errorType.equals(DESIGN_CHECK_ERROR_TYPE.NONE)) {
			this.errorType = DESIGN_CHECK_ERROR_TYPE.WARNING;
		}
		return errorType;
	}

}
