/*
 * Error-level result for collinear bends whose combined run exceeds the allowed maximum. It stores
 * a fixed default message stating a 6 ft limit and defaults its type to ERROR when unset or NONE.
 */
package com.melrivel.designcheck.thing3d.results;

import com.melrivel.designcheck.DesignCheckResult;
import com.melrivel.things.thing2d.Thing2D;

public class MaxColinearBendLengthResult extends Thing3DDesignCheckResult {

    public MaxColinearBendLengthResult() {}
    
    public MaxColinearBendLengthResult(DesignCheckResult.DESIGN_CHECK_ERROR_TYPE errorType,
                                                    String errorMessage,
                                                    Thing2D errorSubject){
        super(errorType, errorMessage, errorSubject);
    }
    
    public MaxColinearBendLengthResult(MaxColinearBendLengthResult copy) {
        super(copy);
    }
    
    @Override
    public MaxColinearBendLengthResult copy() {
        return new MaxColinearBendLengthResult(this);
    }

    @Override
    public String getErrorMessage() {
        // The text is fixed and reads no subject, so it does not say which bends are involved.
        if(this.errorMessage == null || this.errorMessage.isEmpty()){
            this.errorMessage = "<b>Bend Constraint</b>: Collinear bends exceeded the maximum allowed bend length of 6ft.";			
        }
        
        return this.errorMessage;
    }

    @Override
    public DESIGN_CHECK_ERROR_TYPE getErrorType() {
        // Null or NONE becomes ERROR; an explicit WARNING passed in is kept.
        if(this.errorType == null || this.errorType.equals(DESIGN_CHECK_ERROR_TYPE.NONE)){
            this.errorType = DESIGN_CHECK_ERROR_TYPE.ERROR;			
        }
        
        return this.errorType;
    }

}
