/*
 * Result for a subject whose path is null; the fixed message and the ERROR severity are set as
 * defaults on first read and written back into the inherited fields.
 */
package com.melrivel.designcheck.thing2d.results;

/**
 * Specific 2D Design Check Result For NullPath Results
 */

public class NullPathCheckerResult extends Thing2DDesignCheckResult {
    public NullPathCheckerResult() {}

    public NullPathCheckerResult(NullPathCheckerResult base) {
        super(base);
    }

    public NullPathCheckerResult copy() {
        return new NullPathCheckerResult(this);
    }

    public String getErrorMessage() {
        // An empty string counts as unset, so a blank message is always replaced by the default
        // text.
        if (errorMessage == null || errorMessage.isEmpty()) {
            errorMessage = "Objects path is null.";
        } 
        return errorMessage;
    }

    public DESIGN_CHECK_ERROR_TYPE getErrorType() {
        if (errorType == null || errorType.equals(DESIGN_CHECK_ERROR_TYPE.NONE)) {
            errorType = DESIGN_CHECK_ERROR_TYPE.ERROR;
        } 
        return errorType;
    }
}
