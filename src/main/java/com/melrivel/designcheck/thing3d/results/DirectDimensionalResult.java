/*
 * Error-level result for a dimensional check that can carry either one subject or a list of
 * subjects. It overrides only the type getter and keeps the inherited getErrorMessage, so it has
 * no default message of its own.
 */
package com.melrivel.designcheck.thing3d.results;

import com.melrivel.designcheck.DesignCheckResult;
import com.melrivel.things.thing2d.Thing2D;

import java.util.List;

public class DirectDimensionalResult extends Thing3DDesignCheckResult {

    public DirectDimensionalResult() {}
    
    public DirectDimensionalResult(DesignCheckResult.DESIGN_CHECK_ERROR_TYPE errorType,
                                                   String errorMessage,
                                                   Thing2D errorSubject){
        super(errorType, errorMessage, errorSubject);
    }
    
    public DirectDimensionalResult(DesignCheckResult.DESIGN_CHECK_ERROR_TYPE errorType, 
                                   String errorMessage, 
                                   List<Thing2D> errorSubjects) {
        // The two-argument super constructor takes no subjects. The list is added afterwards
        // through addAllErrorSubjects.
        super(errorType, errorMessage);
        super.addAllErrorSubjects(errorSubjects);
    }
    
    public DirectDimensionalResult(DirectDimensionalResult copy) {
        super(copy);
    }
    
    @Override
    public DirectDimensionalResult copy() {
        return new DirectDimensionalResult(this);
    }

    @Override
    public DESIGN_CHECK_ERROR_TYPE getErrorType() {
        // Null or NONE becomes ERROR, so an unset type is reported as an error rather than a
        // warning. An explicit WARNING passed in is kept.
        if(this.errorType == null || this.errorType.equals(DESIGN_CHECK_ERROR_TYPE.NONE)){
            this.errorType = DESIGN_CHECK_ERROR_TYPE.ERROR;
        }
        return this.errorType;
    }
    
}
