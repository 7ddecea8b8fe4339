/*
 * Builds the warning shown when a color cannot be combined with a metal, naming both from the
 * metal of the first error subject. The message and type are worked out on first read and written
 * back into the inherited fields.
 */
package com.melrivel.designcheck.thing3d.results;

import com.melrivel.designcheck.DesignCheckResult;
import com.melrivel.things.MetalInfo;
import com.melrivel.things.thing2d.Thing2D;

public class ColdRollOnNoFinishResult extends Thing3DDesignCheckResult{

    public ColdRollOnNoFinishResult() {}
    
    public ColdRollOnNoFinishResult(DesignCheckResult.DESIGN_CHECK_ERROR_TYPE errorType,
            String errorMessage,
            Thing2D errorSubject){
        super(errorType, errorMessage, errorSubject);
    }
    
    public ColdRollOnNoFinishResult(ColdRollOnNoFinishResult copy) {
        super(copy);
    }
    
    @Override
    public ColdRollOnNoFinishResult copy() {
        return new ColdRollOnNoFinishResult(this);
    }

    @Override
    public String getErrorMessage() {
        // The text comes from the color name and material name of the first subject's metal. For
        // example, color "X" on material "Y" gives "<b> X Part Constraint: </b>You cannot use X
        // with Y". Reading it needs a first subject whose metal is not null.
        if(this.errorMessage == null || this.errorMessage.isEmpty()){
            //only works if there is just one subject
            MetalInfo metal = this.getFirstErrorSubject().getMetal();
            String colorName = metal.getColorName();
            String metalName = metal.getMaterialName();
            this.errorMessage = "<b> " + colorName + " Part Constraint: </b>"
                                        + "You cannot use " + colorName + " with " + metalName;
        }
        return this.errorMessage;
    }

    @Override
    public DESIGN_CHECK_ERROR_TYPE getErrorType() {
        // An unset or NONE type becomes WARNING, so this result does not count as an error by
        // default.
        if(this.errorType == null || this.errorType.equals(DESIGN_CHECK_ERROR_TYPE.NONE)){
            this.errorType = DESIGN_CHECK_ERROR_TYPE.WARNING;
        }
        return this.errorType;
    }

}
