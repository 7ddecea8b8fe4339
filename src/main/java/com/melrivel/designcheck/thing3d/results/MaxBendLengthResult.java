/*
 * Error-level result for a bend longer than the allowed maximum. Its default message is fixed text
 * stating a 6 ft limit, and the type defaults to ERROR when unset or NONE.
 */
package com.melrivel.designcheck.thing3d.results;

import com.melrivel.designcheck.DesignCheckResult;
import com.melrivel.things.thing2d.Thing2D;

public class MaxBendLengthResult extends Thing3DDesignCheckResult {

    public MaxBendLengthResult() {}
    
    public MaxBendLengthResult(DesignCheckResult.DESIGN_CHECK_ERROR_TYPE errorType,
                                              String errorMessage,
                                              Thing2D errorSubject){
        super(errorType, errorMessage, errorSubject);
    }
    
    public MaxBendLengthResult(MaxBendLengthResult copy) {
        super(copy);
    }
    
    @Override
    public MaxBendLengthResult copy() {
        return new MaxBendLengthResult(this);
    }

    @Override
    public String getErrorMessage() {
        // The 6 ft limit appears only in this text; no bend length is read or compared here.
        if(this.errorMessage == null || this.errorMessage.isEmpty()){
            this.errorMessage = "<b>Bend Constraint</b>: At least one bend exceeds the maximum allowed bend length of 6ft.";			
        }
        
        return this.errorMessage;
    }

    @Override
    public DESIGN_CHECK_ERROR_TYPE getErrorType() {
        // An unset or NONE type becomes ERROR; any other type given at construction is kept.
        if(this.errorType == null || this.errorType.equals(DESIGN_CHECK_ERROR_TYPE.NONE)){
            this.errorType = DESIGN_CHECK_ERROR_TYPE.ERROR;			
        }
        
        return this.errorType;
    }

}
