/*
 * Reports a part whose dimensions exceed the direct color printing limits. Besides the default and
 * copy constructors, it accepts a type, message and subject, which go straight to the superclass.
 * On read, a null or NONE type becomes ERROR, and a null or empty message is replaced by an HTML
 * block listing the limits.
 */
package com.melrivel.designcheck.thing2d.results;

import com.melrivel.designcheck.DesignCheckResult;
import com.melrivel.things.thing2d.Thing2D;

public class DigitalPrintDimensionalConstraints2DResult extends Thing2DDesignCheckResult {
    public DigitalPrintDimensionalConstraints2DResult(){
        super();
    }

    /**
     * A non-empty message passed here is kept by getErrorMessage. A null or empty one is replaced
     * by the default limits text on the first read.
     */
    public DigitalPrintDimensionalConstraints2DResult(DESIGN_CHECK_ERROR_TYPE errorType,
                                               String errorMessage,
                                               Thing2D errorSubject) {
        super(errorType, errorMessage, errorSubject);
    }

    public DigitalPrintDimensionalConstraints2DResult(DigitalPrintDimensionalConstraints2DResult orig){
        super(orig);
    }

    @Override
    public DigitalPrintDimensionalConstraints2DResult copy() {
        return new DigitalPrintDimensionalConstraints2DResult(this);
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
            // Wrapped in <html> with <br> breaks, the text lists the maximum width, height and
            // depth as inch values. They are text only and are not checked here.
            errorMessage = "<html>" +
                    "Dimensional Constraint: The dimensions of part violate the direct color printing constraints: " +
                    "<br>" +
                    "Direct Color Printing dimension constraints: <br>" +
                    "Max Width: 46\"<br>" +
                    "Max Height: 24\"<br>" +
                    "Max Depth: 46\" <br>" +
                    "</html>";
        }
        return errorMessage;
    }
    
}
