/*
 * Reports a finish colour that cannot take direct digital printing. It takes the colour name from
 * the metal of the result's first error subject. A three-argument constructor passes type, message
 * and subject to the superclass. On read, a null or NONE type becomes ERROR.
 */
package com.melrivel.designcheck.thing2d.results;

import com.melrivel.designcheck.DesignCheckResult;
import com.melrivel.things.thing2d.Thing2D;

public class DirectPrintOnMatteBlack2DResult extends Thing2DDesignCheckResult {
    public DirectPrintOnMatteBlack2DResult(){
        super();
    }

    public DirectPrintOnMatteBlack2DResult(DESIGN_CHECK_ERROR_TYPE errorType,
                                                      String errorMessage,
                                                      Thing2D errorSubject) {
        super(errorType, errorMessage, errorSubject);
    }

    public DirectPrintOnMatteBlack2DResult(DirectPrintOnMatteBlack2DResult orig){
        super(orig);
    }

    @Override
    public DirectPrintOnMatteBlack2DResult copy() {
        return new DirectPrintOnMatteBlack2DResult(this);
    }

    @Override
    public DesignCheckResult.DESIGN_CHECK_ERROR_TYPE getErrorType() {
        if (errorType == null || errorType.equals(DESIGN_CHECK_ERROR_TYPE.NONE)){
            errorType = DESIGN_CHECK_ERROR_TYPE.ERROR;
        }
        return errorType;
    }

    @Override
    public String getErrorMessage() {
        if (errorMessage == null || errorMessage.isEmpty()) {
            // The text is built from getFirstErrorSubject().getMetal().getColorName() and cached.
            // A colour name "X" yields "Cannot use X for direct digital printing.". Later changes
            // to the subject's metal are not picked up.
            errorMessage = "Cannot use " + getFirstErrorSubject().getMetal().getColorName() + " for direct digital printing.";
        }
        return errorMessage;
    }
    
}
