/*
 * Result for a cutout whose minimum dimension is below half the metal thickness; on first read the
 * message is built from the first subject's class name and half its root's metal thickness, and an
 * unset or NONE severity is stored as ERROR.
 */
package com.melrivel.designcheck.thing2d.results;

/**
 * Specific 2D Design Check Result For MinumimCutoutThickness Results
 */
public class MinimumCutoutThicknessResult extends Thing2DDesignCheckResult{    
    public MinimumCutoutThicknessResult() {}

    public MinimumCutoutThicknessResult(MinimumCutoutThicknessResult base) {
        super(base);
    }
    
    public MinimumCutoutThicknessResult copy() {
        return new MinimumCutoutThicknessResult(this);
    }
    
    public String getErrorMessage() {
        if (errorMessage == null || errorMessage.isEmpty()) {
            String name = getFirstErrorSubject().getClass().getSimpleName();
            // Stays 0.0 when the subject has no root or the root has no metal, so the message then
            // reports a limit of 0.0.
            double thickness = 0.0;
            if(getFirstErrorSubject().getRoot() != null &&
               getFirstErrorSubject().getRoot().getMetal() != null)
            {
                thickness = getFirstErrorSubject().getRoot().getMetal().getThickness();
            }
            // Example: a metal thickness of 0.25 gives the text (0.125'').
            errorMessage = name + " minimum dimension cannot be less than half the metal thickness: (" + thickness/2 + "'').";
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
