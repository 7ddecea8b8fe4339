/*
 * Warns that concentric graphics and cutouts or pems may look off center when the graphic is not
 * large enough relative to the cutout. The default text is stored on the first read, and an unset
 * or NONE type becomes WARNING, not ERROR.
 */
package com.melrivel.designcheck.thing2d.results;

import com.melrivel.designcheck.DesignCheckResult;

public class DigitalPrintConcentricShapesResult extends Thing2DDesignCheckResult {
    public DigitalPrintConcentricShapesResult(){
        super();
    }

    public DigitalPrintConcentricShapesResult(DigitalPrintConcentricShapesResult orig){
        super(orig);
    }

    @Override
    public DigitalPrintConcentricShapesResult copy() {
        return new DigitalPrintConcentricShapesResult(this);
    }

    @Override
    public String getErrorMessage() {
        if (errorMessage == null || errorMessage.isEmpty()) {
            // The threefold size ratio appears only in this text. This class holds no measurements
            // or comparison.
            errorMessage = "Concentric graphics and cutouts or pems may appear off center if the graphic is not 3 times as bigger then the cutout.";
        }
        return errorMessage;
    }

    @Override
    public DesignCheckResult.DESIGN_CHECK_ERROR_TYPE getErrorType() {
        if (errorType == null || errorType.equals(DESIGN_CHECK_ERROR_TYPE.NONE)){
            errorType = DESIGN_CHECK_ERROR_TYPE.WARNING;
        }
        return errorType;
    }
}
