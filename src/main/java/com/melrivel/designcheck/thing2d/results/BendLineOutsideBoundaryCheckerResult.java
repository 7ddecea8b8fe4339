/*
 * Reports a bend line lying wholly outside a face's boundary, filling in message and severity the
 * first time each is read. The getters mutate the inherited fields, so after one call the result
 * no longer reads as unset. A null or NONE type becomes ERROR.
 */
package com.melrivel.designcheck.thing2d.results;

import com.melrivel.designcheck.DesignCheckResult;

public class BendLineOutsideBoundaryCheckerResult extends Thing2DDesignCheckResult {
    public BendLineOutsideBoundaryCheckerResult(){
        super();
    }

    public BendLineOutsideBoundaryCheckerResult(BendLineOutsideBoundaryCheckerResult orig){
        super(orig);
    }

    @Override
    public BendLineOutsideBoundaryCheckerResult copy() {
        return new BendLineOutsideBoundaryCheckerResult(this);
    }

    @Override
    public String getErrorMessage() {
        if (errorMessage == null || errorMessage.isEmpty()) {
            errorMessage = "BendLine lies completely outside the face's boundary";
        }
        return errorMessage;
    }

    @Override
    public DesignCheckResult.DESIGN_CHECK_ERROR_TYPE getErrorType() {
        // The equals test runs only when errorType is non-null, thanks to the short-circuit ||.
        if (errorType == null || errorType.equals(DESIGN_CHECK_ERROR_TYPE.NONE)){
            errorType = DESIGN_CHECK_ERROR_TYPE.ERROR;
        }
        return errorType;
    }
    
}
