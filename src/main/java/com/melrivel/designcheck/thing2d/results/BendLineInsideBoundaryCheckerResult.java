package com.melrivel.designcheck.thing2d.results;

import com.melrivel.designcheck.DesignCheckResult;

public class BendLineInsideBoundaryCheckerResult extends Thing2DDesignCheckResult {
    public BendLineInsideBoundaryCheckerResult(){
        super();
    }

    public BendLineInsideBoundaryCheckerResult(BendLineInsideBoundaryCheckerResult orig){
        super(orig);
    }

    @Override
    public BendLineInsideBoundaryCheckerResult copy() {
        return new BendLineInsideBoundaryCheckerResult(this);
    }

    @Override
    public String getErrorMessage() {
        if (errorMessage == null || errorMessage.isEmpty()) {
            errorMessage = "BendLine is entirely within face and does not go edge to edge";
        }
        return errorMessage;
    }

    @Override
    public DesignCheckResult.DESIGN_CHECK_ERROR_TYPE getErrorType() {
        // NONE counts the same as unset, so a result created with NONE still reads back as ERROR
        // once this getter runs.
        if (errorType == null || errorType.equals(DESIGN_CHECK_ERROR_TYPE.NONE)){
            errorType = DESIGN_CHECK_ERROR_TYPE.ERROR;
        }
        return errorType;
    }
    
}
