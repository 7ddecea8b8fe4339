/*
 * Reports printing requested on a side that has masking, which would leave bare metal exposed to
 * the printer. On the first read, a null or empty message becomes a fixed explanation and a null
 * or NONE type becomes ERROR. The replacements are stored in the inherited fields.
 */
package com.melrivel.designcheck.thing2d.results;

import com.melrivel.designcheck.DesignCheckResult;

public class DigitalPrintOnFaceWithMaskResult extends Thing2DDesignCheckResult {
    public DigitalPrintOnFaceWithMaskResult(){
        super();
    }

    public DigitalPrintOnFaceWithMaskResult(DigitalPrintOnFaceWithMaskResult orig){
        // The copy constructor hands the original to the superclass, so subject, message and type
        // come from there.
        super(orig);
    }

    @Override
    public DigitalPrintOnFaceWithMaskResult copy() {
        return new DigitalPrintOnFaceWithMaskResult(this);
    }

    @Override
    public String getErrorMessage() {
        if (errorMessage == null || errorMessage.isEmpty()) {
            errorMessage = "The digital printer will not print on sides that have masking because there will be bare metal showing which may cause damage to the printer.";
        }
        return errorMessage;
    }

    @Override
    public DesignCheckResult.DESIGN_CHECK_ERROR_TYPE getErrorType() {
        if (errorType == null || errorType.equals(DESIGN_CHECK_ERROR_TYPE.NONE)){
            errorType = DESIGN_CHECK_ERROR_TYPE.ERROR;
        }
        return errorType;
    }
}
