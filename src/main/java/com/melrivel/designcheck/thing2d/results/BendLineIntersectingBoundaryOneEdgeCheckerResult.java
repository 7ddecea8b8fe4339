/*
 * Reports a bend line that crosses a face boundary but has one endpoint inside the face, with
 * defaults filled in on the first read. A message already set to a non-empty value is kept as it
 * is. Otherwise the fixed text below is stored. A null or NONE type becomes ERROR.
 */
package com.melrivel.designcheck.thing2d.results;

import com.melrivel.designcheck.DesignCheckResult;

public class BendLineIntersectingBoundaryOneEdgeCheckerResult extends Thing2DDesignCheckResult {
    public BendLineIntersectingBoundaryOneEdgeCheckerResult(){
        super();
    }

    public BendLineIntersectingBoundaryOneEdgeCheckerResult(BendLineIntersectingBoundaryOneEdgeCheckerResult orig){
        super(orig);
    }

    @Override
    public BendLineIntersectingBoundaryOneEdgeCheckerResult copy() {
        return new BendLineIntersectingBoundaryOneEdgeCheckerResult(this);
    }

    @Override
    public String getErrorMessage() {
        if (errorMessage == null || errorMessage.isEmpty()) {
            errorMessage = "BendLine intersects boundary of face, but has one endpoint entirely in the face";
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
