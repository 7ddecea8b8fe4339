/*
 * Reports that a concentric cutout or pem and a filled circular graphic on a bent part are too
 * close to register precisely. The message is a fixed text stored on the first read. An unset or
 * NONE type becomes ERROR. This result is the bent-part counterpart of the flat-part class and
 * differs only in the message.
 */
package com.melrivel.designcheck.thing2d.results;

import com.melrivel.designcheck.DesignCheckResult;

public class DigitalPrintConcentricShapesBentPartSevereResult extends Thing2DDesignCheckResult {
    public DigitalPrintConcentricShapesBentPartSevereResult(){
        super();
    }

    public DigitalPrintConcentricShapesBentPartSevereResult(DigitalPrintConcentricShapesBentPartSevereResult orig){
        super(orig);
    }

    @Override
    public DigitalPrintConcentricShapesBentPartSevereResult copy() {
        return new DigitalPrintConcentricShapesBentPartSevereResult(this);
    }

    @Override
    public String getErrorMessage() {
        if (errorMessage == null || errorMessage.isEmpty()) {
            // The 0.06 inch limit exists only in this text. Nothing in this class compares a
            // measured value against it, so changing the limit elsewhere will not update this
            // wording.
            errorMessage = "Due to physical constraints we aren't able to place the concentric on" +
                           "filled circular graphic and cutout or pems this precise. This is bent part and the difference between" +
                           "outer edge of the cutout or pem and graphic must be larger then" +
                           "0.06in" +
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
