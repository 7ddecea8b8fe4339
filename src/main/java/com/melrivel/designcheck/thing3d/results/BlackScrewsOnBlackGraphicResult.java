/*
 * Design-check result that warns a design with a black graphic may want black screws. Both getters
 * work the same way: when the inherited field is unset they write a default into it, then return
 * the stored field.
 */
package com.melrivel.designcheck.thing3d.results;

import com.melrivel.designcheck.DesignCheckResult;
import com.melrivel.things.thing2d.Thing2D;

public class BlackScrewsOnBlackGraphicResult extends Thing3DDesignCheckResult{

    public BlackScrewsOnBlackGraphicResult() {}
    
    public BlackScrewsOnBlackGraphicResult(DesignCheckResult.DESIGN_CHECK_ERROR_TYPE errorType,
            String errorMessage,
            Thing2D errorSubject){
        super(errorType, errorMessage, errorSubject);
    }
    
    /**
     * The copy constructor hands off to the superclass copy constructor, and copy() calls it so
     * each subclass returns its own type.
     */
    public BlackScrewsOnBlackGraphicResult(BlackScrewsOnBlackGraphicResult copy) {
        super(copy);
    }
    
    @Override
    public BlackScrewsOnBlackGraphicResult copy() {
        return new BlackScrewsOnBlackGraphicResult(this);
    }

    @Override
    public String getErrorMessage() {
        // A null or empty message is replaced with the fixed text and stored, so later calls skip
        // this branch.
        if(this.errorMessage == null || this.errorMessage.isEmpty()){
            this.errorMessage = "It appears you have a black graphic. You may want to choose black screws for your design.";			
        }
        
        return this.errorMessage;
    }

    @Override
    public DESIGN_CHECK_ERROR_TYPE getErrorType() {
        // NONE counts as unset, like null, and becomes WARNING; any other type given to the
        // constructor is kept.
        if(this.errorType == null || this.errorType.equals(DESIGN_CHECK_ERROR_TYPE.NONE)){
            this.errorType = DESIGN_CHECK_ERROR_TYPE.WARNING;			
        }
        
        return this.errorType;
    }
    
}
