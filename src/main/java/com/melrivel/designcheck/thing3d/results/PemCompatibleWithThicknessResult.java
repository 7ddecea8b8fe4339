/*
 * Error-level result for a PEM that needs thicker material than its face provides. It reads the
 * PEM as the first subject and a Face as the second. The message quotes the PEM's minimum
 * thickness and the thickness of its containing face's metal.
 */
package com.melrivel.designcheck.thing3d.results;

import com.melrivel.things.MetalInfo;
import com.melrivel.things.solids.faces.Face;
import com.melrivel.things.thing2d.PEM;
import com.melrivel.things.thing2d.Thing2D;

public class PemCompatibleWithThicknessResult extends Thing3DDesignCheckResult {
    public PemCompatibleWithThicknessResult() {}
    
    public PemCompatibleWithThicknessResult(DESIGN_CHECK_ERROR_TYPE errorType, 
                                            String errorMessage, 
                                            Thing2D errorSubject){
        super(errorType, errorMessage, errorSubject);
    }
    
    public PemCompatibleWithThicknessResult(PemCompatibleWithThicknessResult copy) {
        super(copy);
    }
    
    @Override
    public PemCompatibleWithThicknessResult copy() {
        return new PemCompatibleWithThicknessResult(this);
    }

    @Override
    public String getErrorMessage() {
        if(this.errorMessage == null || this.errorMessage.isEmpty()){
            // The cast needs a PEM first; its containing face, not the second subject, supplies
            // the metal thickness.
            PEM pem = (PEM)this.getFirstErrorSubject();
            MetalInfo metal = pem.getContainingFace().getMetal();

            Face face = (Face)this.getErrorSubjects().get(1);
            // PEM "N" with minimum 0.06 on metal 0.048 thick gives "<face>: PEM N requires
            // material at least 0.06 inches thick. Material used is 0.048 inches thick." Both
            // numbers are joined by plain string concatenation, with no number format.
            this.errorMessage = face.toString() + ": PEM "+pem.getPartnumber()+" requires material at least "+ pem.getMinThickness().getVal() +
                    " inches thick. Material used is "+ metal.getThickness() +" inches thick.";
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
