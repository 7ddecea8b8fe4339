/*
 * Boundary result for a subject lying outside the boundary; the message is built from the first
 * error subject's type on first read, and an unset or NONE severity is stored as ERROR, overriding
 * whatever the boundary base would supply.
 */
package com.melrivel.designcheck.thing2d.results;

import com.melrivel.designcheck.DesignCheckResult;
import com.melrivel.things.thing2d.Thing2D;

/**
 * Specific 2D Design Check Result For OutsideBoundray Results
 */
public class OutsideBoundaryCheckerResult extends BoundaryCheckerResult{
    public OutsideBoundaryCheckerResult() {}

    public OutsideBoundaryCheckerResult(OutsideBoundaryCheckerResult base) {
        super(base);
    }

    public OutsideBoundaryCheckerResult copy() {
        return new OutsideBoundaryCheckerResult(this);
    }

    public String getErrorMessage() {
        if (errorMessage == null || errorMessage.isEmpty()) {
            String subjectType;
            // At least one error subject is required because get(0) is read; a subject with a null
            // type is named Group in the text.
            if(getErrorSubjects().get(0).getType() != null) {
                subjectType = getErrorSubjects().get(0).getType().toString();
            } else {
                subjectType = "Group";
            }
            errorMessage = subjectType + " is out side the boundary.";
        }         
        return errorMessage;
    }

    public DesignCheckResult.DESIGN_CHECK_ERROR_TYPE getErrorType() {
        // Written back into the field, so this check runs only until a severity other than NONE is
        // stored.
        if (errorType == null || errorType.equals(DesignCheckResult.DESIGN_CHECK_ERROR_TYPE.NONE)) {
            errorType = DesignCheckResult.DESIGN_CHECK_ERROR_TYPE.ERROR;
        }         
        return errorType;
    } 
}
