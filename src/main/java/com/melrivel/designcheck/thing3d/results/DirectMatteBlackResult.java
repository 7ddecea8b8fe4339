/*
 * Error-level result stating that the color on the first error subject's metal cannot be used for
 * direct digital printing. The message and type are filled in on first read when unset and stored
 * back in the inherited fields.
 */
package com.melrivel.designcheck.thing3d.results;

import com.melrivel.designcheck.DesignCheckResult;
import com.melrivel.things.thing2d.Thing2D;

public class DirectMatteBlackResult extends Thing3DDesignCheckResult {

    public DirectMatteBlackResult() {}
    
    public DirectMatteBlackResult(DesignCheckResult.DESIGN_CHECK_ERROR_TYPE errorType,
                                            String errorMessage,
                                            Thing2D errorSubject){
        super(errorType, errorMessage, errorSubject);
    }
    
    public DirectMatteBlackResult(DirectMatteBlackResult copy) {
        super(copy);
    }
    
    @Override
    public DirectMatteBlackResult copy() {
        return new DirectMatteBlackResult(this);
    }

    @Override
    public String getErrorMessage() {
        // The color name is read through the first subject's metal at the first call, not at
        // construction. A change to that metal before the first read therefore shows in the text,
        // but later changes do not.
        if(this.errorMessage == null || this.errorMessage.isEmpty()){
            //only works if there is just one subject
            this.errorMessage = "Cannot use " + this.getFirstErrorSubject().getMetal().getColorName() + " for direct digital printing.";           
        }
        return this.errorMessage;
    }

    @Override
    public DESIGN_CHECK_ERROR_TYPE getErrorType() {
        // An unset or NONE type becomes ERROR; an explicit WARNING from the constructor is kept.
        if(this.errorType == null || this.errorType.equals(DESIGN_CHECK_ERROR_TYPE.NONE)){
            this.errorType = DESIGN_CHECK_ERROR_TYPE.ERROR;
        }
        return this.errorType;
    }
    
}
