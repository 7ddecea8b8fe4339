/*
 * Reports that printing was requested on a bare metal finish, which the printer cannot handle. The
 * message defaults to a fixed text asking for a powdercoat finish, and the type defaults to ERROR.
 * Each default is written into the inherited field on the first read, when the field is null,
 * empty or NONE.
 */
package com.melrivel.designcheck.thing2d.results;

import com.melrivel.designcheck.DesignCheckResult;

public class DigitalPrintOnBareMetalCheckerResult extends Thing2DDesignCheckResult {
    public DigitalPrintOnBareMetalCheckerResult(){
        super();
    }

    public DigitalPrintOnBareMetalCheckerResult(DigitalPrintOnBareMetalCheckerResult orig){
        super(orig);
    }

    @Override
    public DigitalPrintOnBareMetalCheckerResult copy() {
        return new DigitalPrintOnBareMetalCheckerResult(this);
    }

    @Override
    public String getErrorMessage() {
        if (errorMessage == null || errorMessage.isEmpty()) {
            errorMessage = "The digital printer will not print on bare metal. Please choose a powdercoat finish if you wish to include printing in your design.";
        }
        return errorMessage;
    }

    @Override
    public DesignCheckResult.DESIGN_CHECK_ERROR_TYPE getErrorType() {
        // A NONE type passed in from elsewhere is turned into ERROR here, so this result can never
        // report NONE through this getter.
        if (errorType == null || errorType.equals(DESIGN_CHECK_ERROR_TYPE.NONE)){
            errorType = DESIGN_CHECK_ERROR_TYPE.ERROR;
        }
        return errorType;
    }
}
