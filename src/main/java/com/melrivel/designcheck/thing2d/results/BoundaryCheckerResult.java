/*
 * Reports a boundary constraint failure. Unlike the bend line results, an unset or NONE type
 * defaults to WARNING rather than ERROR. The default message is fixed and is stored on the first
 * read.
 */
package com.melrivel.designcheck.thing2d.results;

import com.melrivel.designcheck.DesignCheckResult;

public class BoundaryCheckerResult extends Thing2DDesignCheckResult {
    public BoundaryCheckerResult(){
        super();
    }

    public BoundaryCheckerResult(BoundaryCheckerResult orig){
        super(orig);
    }

    @Override
    public BoundaryCheckerResult copy() {
        return new BoundaryCheckerResult(this);
    }

    @Override
    public String getErrorMessage() {
        if (errorMessage == null || errorMessage.isEmpty()) {
            errorMessage = "Doesn't meet the boundary contraints";
        }
        return errorMessage;
    }

    @Override
    public DesignCheckResult.DESIGN_CHECK_ERROR_TYPE getErrorType() {
        // WARNING is the fallback only when no type or NONE was set; an explicit ERROR set
        // elsewhere is returned unchanged.
        if (errorType == null || errorType.equals(DESIGN_CHECK_ERROR_TYPE.NONE)){
            errorType = DESIGN_CHECK_ERROR_TYPE.WARNING;
        }
        return errorType;
    }
}
