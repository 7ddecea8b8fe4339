package com.melrivel.designcheck.thing2d.results;

import com.melrivel.designcheck.DesignCheckResult;

/**
 * Result for a thing with an empty path.
 */
public class EmptyPathCheckerResult extends Thing2DDesignCheckResult {
    public EmptyPathCheckerResult(){
        super();
    }

    public EmptyPathCheckerResult(EmptyPathCheckerResult orig){
        super(orig);
    }

    @Override
    public EmptyPathCheckerResult copy() {
        return new EmptyPathCheckerResult(this);
    }

    @Override
    public String getErrorMessage() {
        if (errorMessage == null || errorMessage.isEmpty()) {
            // Default text is used only when no non-empty message was supplied, and it is stored.
            errorMessage = "Has a empty Path";
        }
        return errorMessage;
    }

    @Override
    public DesignCheckResult.DESIGN_CHECK_ERROR_TYPE getErrorType() {
        if (errorType == null || errorType.equals(DESIGN_CHECK_ERROR_TYPE.NONE)){
            // Null or NONE severity becomes ERROR.
            errorType = DESIGN_CHECK_ERROR_TYPE.ERROR;
        }
        return errorType;
    }
    
}
