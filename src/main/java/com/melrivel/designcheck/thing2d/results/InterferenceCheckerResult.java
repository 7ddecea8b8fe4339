/*
 * Interference result that fills in its own message and severity when none were set, and copies
 * itself through the base copy constructor.
 */
package com.melrivel.designcheck.thing2d.results;

/**
 * Specific 2D Design Check Result For Interference Results
 */
public class InterferenceCheckerResult extends Thing2DDesignCheckResult{
    public InterferenceCheckerResult() {}

    public InterferenceCheckerResult(Thing2DDesignCheckResult base) {
        super(base);
    }

    public InterferenceCheckerResult copy() {
        return new InterferenceCheckerResult(this);
    }

    public String getErrorMessage() {
        if (errorMessage == null || errorMessage.isEmpty()) {
            errorMessage = "Has an interference problem.";
        }         
        return errorMessage;
    }
    
    /**
     * A missing or NONE severity becomes WARNING and is written back into the field, so later
     * reads return WARNING directly.
     */
    public DESIGN_CHECK_ERROR_TYPE getErrorType() {
        if (errorType == null || errorType.equals(DESIGN_CHECK_ERROR_TYPE.NONE)) {
            errorType = DESIGN_CHECK_ERROR_TYPE.WARNING;
        }         
        return errorType;
    }      

}
