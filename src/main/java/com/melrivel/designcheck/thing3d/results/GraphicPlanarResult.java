/*
 * Error-level result stating that a graphic on the first subject cannot be placed because faces
 * above it interfere with printing or silkscreening. The message is built at first read and cached
 * in the inherited field; the type defaults to ERROR.
 */
package com.melrivel.designcheck.thing3d.results;

import com.melrivel.things.thing2d.Thing2D;

public class GraphicPlanarResult extends Thing3DDesignCheckResult {
    public GraphicPlanarResult() {}
    
    public GraphicPlanarResult(DESIGN_CHECK_ERROR_TYPE errorType,
                               String errorMessage,
                               Thing2D errorSubject){
        super(errorType, errorMessage, errorSubject);
    }
    
    public GraphicPlanarResult(GraphicPlanarResult copy) {
        super(copy);
    }
    
    @Override
    public GraphicPlanarResult copy() {
        return new GraphicPlanarResult(this);
    }

    @Override
    public String getErrorMessage() {
        // The subject is named through getName here, not getDisplayName, and the value is fixed
        // into the stored text at the first call.
        if(this.errorMessage == null || this.errorMessage.isEmpty()){
            this.errorMessage = 
                    "The graphic on " + this.getFirstErrorSubject().getName() + " can't be placed. "
                    + "There are faces that lie above the outside of this "
                    + "face that interfere with the printing or silkscreening process. ";
        }
        
        return this.errorMessage;
    }

    @Override
    public DESIGN_CHECK_ERROR_TYPE getErrorType() {
        // An unset or NONE type becomes ERROR; an explicit type passed in is kept.
        if(this.errorType == null || this.errorType.equals(DESIGN_CHECK_ERROR_TYPE.NONE)){
            this.errorType = DESIGN_CHECK_ERROR_TYPE.ERROR;
        }
        return this.errorType;
    }
}
