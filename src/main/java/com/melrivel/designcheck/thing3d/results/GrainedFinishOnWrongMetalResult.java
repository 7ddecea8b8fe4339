/*
 * Warning result for a color finish chosen on a steel it cannot be used with, naming the color and
 * a short form of the steel type. The text is built from the first subject's metal on first read
 * and stored; the type defaults to WARNING.
 */
package com.melrivel.designcheck.thing3d.results;

import com.melrivel.things.MetalInfo;
import com.melrivel.things.thing2d.Thing2D;

public class GrainedFinishOnWrongMetalResult extends Thing3DDesignCheckResult {

    public GrainedFinishOnWrongMetalResult() {}
    
    public GrainedFinishOnWrongMetalResult(DESIGN_CHECK_ERROR_TYPE errorType, 
                                           String errorMessage, 
                                           Thing2D errorSubject){
        super(errorType, errorMessage, errorSubject);
    }
    
    public GrainedFinishOnWrongMetalResult(GrainedFinishOnWrongMetalResult copy) {
        super(copy);
    }
    
    @Override
    public GrainedFinishOnWrongMetalResult copy() {
        return new GrainedFinishOnWrongMetalResult(this);
    }

    @Override
    public String getErrorMessage() {
        if(this.errorMessage == null || this.errorMessage.isEmpty()){
            //only works if there is just one subject
            MetalInfo metal = this.getFirstErrorSubject().getMetal();
            String colorName = metal.getColorName();
            // This local errorMessage shadows the inherited field. It is built up here and only
            // copied into this.errorMessage once complete.
            String errorMessage = "<b> " + colorName + " Part Constraint: </b>";
            
            String metalName = metal.getMaterialName();
            String metalString;
            // Only the exact material name "Cold Rolled Steel" maps to "Cold Rolled". Every other
            // name is reported as Galvaneel, and a null name throws NullPointerException here.
            if(metalName.equals("Cold Rolled Steel")){
                metalString = "Cold Rolled";
            } else {
                metalString = "Galvaneel";
            }
            
            // For color "C" on "Cold Rolled Steel", the full text ends with "You cannot use C with
            // Cold Rolled steel."
            errorMessage += "You cannot use " + colorName + " with " + metalString + " steel.";
            this.errorMessage = errorMessage;
        }
        return this.errorMessage;
    }

    @Override
    public DESIGN_CHECK_ERROR_TYPE getErrorType() {
        // Null or NONE becomes WARNING; any explicit type is kept.
        if(this.errorType == null || this.errorType.equals(DESIGN_CHECK_ERROR_TYPE.NONE)){
            this.errorType = DESIGN_CHECK_ERROR_TYPE.WARNING;
        }
        return this.errorType;
    }
}
