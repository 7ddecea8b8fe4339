/*
 * Supplies the message and severity for a bend line interference result, filling each in lazily on
 * the first read. A null or empty message becomes a fixed text, and a null or NONE type becomes
 * ERROR. Both are written back to the inherited fields, so later reads and copies see the stored
 * values.
 */
package com.melrivel.designcheck.thing2d.results;

import com.melrivel.designcheck.DesignCheckResult;

public class BendLineHasInterferenceCheckerResult extends Thing2DDesignCheckResult {
    public BendLineHasInterferenceCheckerResult(){
        super();
    }

    public BendLineHasInterferenceCheckerResult(BendLineHasInterferenceCheckerResult orig){
        super(orig);
    }

    @Override
    public BendLineHasInterferenceCheckerResult copy() {
        return new BendLineHasInterferenceCheckerResult(this);
    }

    @Override
    public String getErrorMessage() {
        if (errorMessage == null || errorMessage.isEmpty()) {
            errorMessage = "Bend line interference";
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
