/*
 * Reports that a concentric cutout or pem and a filled circular graphic on a flat part are too
 * close to register precisely. The default message is a fixed text stored on the first read. An
 * unset or NONE type becomes ERROR. This class matches the bent-part class except for the quoted
 * limit.
 */
package com.melrivel.designcheck.thing2d.results;

import com.melrivel.designcheck.DesignCheckResult;

public class DigitalPrintConcentricShapesFlatPartSevereResult extends Thing2DDesignCheckResult {
    public DigitalPrintConcentricShapesFlatPartSevereResult(){
        super();
    }

    public DigitalPrintConcentricShapesFlatPartSevereResult(DigitalPrintConcentricShapesFlatPartSevereResult orig){
        super(orig);
    }

    @Override
    public DigitalPrintConcentricShapesFlatPartSevereResult copy() {
        return new DigitalPrintConcentricShapesFlatPartSevereResult(this);
    }

    @Override
    public String getErrorMessage() {
        if (errorMessage == null || errorMessage.isEmpty()) {
            // The 0.03 inch figure is only message text, assembled from concatenated literals. No
            // check in this class uses it.
            errorMessage = "Due to physical constraints we aren't able to place the concentric on" +
                           "filled circular graphic and cutout or pems this precise. This is flat part and the difference between" +
                           "outer edge of the cutout or pem and graphic must be larger then" +
                           "0.03in" +
                           "ches.";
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
