/*
 * Builds the warning that a placed self-clinching fastener is not a stocked item, naming the face
 * it sits on and its part number. getErrorMessage composes the text from the first two error
 * subjects only when no message is set yet. getErrorType turns a null or NONE type into WARNING.
 */
package com.melrivel.designcheck.thing3d.results;

import com.melrivel.designcheck.DesignCheckResult;
import com.melrivel.things.solids.faces.Face;
import com.melrivel.things.thing2d.PEM;
import com.melrivel.things.thing2d.Thing2D;

public class PemNotInStockResults extends Thing3DDesignCheckResult {

	public PemNotInStockResults() {
		
	}

	public PemNotInStockResults(DESIGN_CHECK_ERROR_TYPE errorType, String description, Thing2D errorSubject) {
		super(errorType, description, errorSubject);
	}

	public PemNotInStockResults(PemNotInStockResults dcr) {
		super(dcr);
	}

	@Override
	public PemNotInStockResults copy() {
		return new PemNotInStockResults(this);
	}

	/**
	 * Expects the PEM as the first error subject and its face as the second.
	 */
	@Override
	public String getErrorMessage() {
		// A non-empty message given at construction is kept as it is; otherwise the text is built
		// once and stored, so later calls return the same string.
		if (errorMessage == null || errorMessage.isEmpty()) {
			PEM pem = (PEM) getFirstErrorSubject();
			// With fewer than two subjects get(1) throws, and a subject of another type fails its
			// cast.
			Face face = (Face) getErrorSubjects().get(1);
			final String link = "http://www.designer-wiki.example/wiki/index.php/Face_Editor#Adding_self-clinching_fasteners";
			this.errorMessage = face.toString() + ": PEM " + pem.getPartnumber() + " is a non-stock "
					+ "item and will require extra time and cost. "
					+ "The Fasteners placement tool has only stocked PEMs and "
					+ "is available under Cutout Library Fasteners menu when editing a face."
					+ " More Information is available on our Wiki at: " + link;
		}
		return this.errorMessage;
	}

	@Override
	public DESIGN_CHECK_ERROR_TYPE getErrorType() {
		if (errorType == null || errorType.equals(DesignCheckResult.DESIGN_CHECK_ERROR_TYPE.NONE)) {
			this.errorType = DESIGN_CHECK_ERROR_TYPE.WARNING;
		}
		return errorType;
	}

}
