package com.melrivel.designcheck.thing2d.results;

import com.melrivel.designcheck.DesignCheckResult;

/**
 * Result for a thing with an empty area.
 */
public class EmptyAreaCheckerResult extends Thing2DDesignCheckResult {
    public EmptyAreaCheckerResult(){
        super();
    }

    public EmptyAreaCheckerResult(EmptyAreaCheckerResult orig){
        super(orig);
    }

    @Override
    public EmptyAreaCheckerResult copy() {
        return new EmptyAreaCheckerResult(this);
    }

    @Override
    public String getErrorMessage() {
        if (errorMessage == null || errorMessage.isEmpty()) {
            // Default text is used only when no non-empty message was supplied, and it is stored.
            errorMessage = "Has an empty area";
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
