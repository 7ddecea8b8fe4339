/*
 * Error-level result for an enclosure too large for sheet stock. Its default message is a fixed
 * sentence that quotes the 48x96 stock size, and the type defaults to ERROR when unset or NONE.
 */
package com.melrivel.designcheck.thing3d.results;

import com.melrivel.designcheck.DesignCheckResult;
import com.melrivel.things.Part;
import com.melrivel.things.thing2d.Thing2D;

public class FlatedBoundsConstraintResult extends Thing3DDesignCheckResult {
    public FlatedBoundsConstraintResult() {}
    
    public FlatedBoundsConstraintResult(DesignCheckResult.DESIGN_CHECK_ERROR_TYPE errorType,
                                        String errorMessage,
                                        Thing2D errorSubject){
        super(errorType, errorMessage, errorSubject);
    }
    
    public FlatedBoundsConstraintResult(FlatedBoundsConstraintResult copy) {
        super(copy);
    }

    @Override
    public FlatedBoundsConstraintResult copy() {
        return new FlatedBoundsConstraintResult(this);
    }

    @Override
    public String getErrorMessage() {
        if(this.errorMessage == null || this.errorMessage.isEmpty()){
            // The first subject is cast to Part, so a first subject of another type throws
            // ClassCastException before the message is stored.
            Part part = (Part)this.getFirstErrorSubject();
            
            this.errorMessage = "Enclosure too large, restricted by sheet stock of 48x96.";
        }
        
        return this.errorMessage;
    }

    @Override
    public DESIGN_CHECK_ERROR_TYPE getErrorType() {
        // Null or NONE becomes ERROR; an explicit type from the constructor is kept.
        if(this.errorType == null || this.errorType.equals(DESIGN_CHECK_ERROR_TYPE.NONE)){
            this.errorType = DESIGN_CHECK_ERROR_TYPE.ERROR;
        }
        return this.errorType;
    }
}
