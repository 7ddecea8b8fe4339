/*
 * Error-level result for a PEM that is not compatible with the metal it sits in. It reads a PEM as
 * the first subject and a Face as the second. The message names the face through toString, the PEM
 * part number, and the material of the PEM's containing face.
 */
package com.melrivel.designcheck.thing3d.results;

import com.melrivel.things.solids.faces.Face;
import com.melrivel.things.thing2d.PEM;
import com.melrivel.things.thing2d.Thing2D;

public class PemCompatibleWithMetalResult extends Thing3DDesignCheckResult{
    public PemCompatibleWithMetalResult() {}
    
    public PemCompatibleWithMetalResult(DESIGN_CHECK_ERROR_TYPE errorType, 
                                        String errorMessage, 
                                        Thing2D errorSubject){
        super(errorType, errorMessage, errorSubject);
    }
    
    public PemCompatibleWithMetalResult(PemCompatibleWithMetalResult copy) {
        super(copy);
    }
    
    @Override
    public PemCompatibleWithMetalResult copy() {
        return new PemCompatibleWithMetalResult(this);
    }

    @Override
    public String getErrorMessage() {
        if(this.errorMessage == null || this.errorMessage.isEmpty()){
            // The first subject must be a PEM and the second a Face; any other order throws
            // ClassCastException.
            PEM pem = (PEM)this.getFirstErrorSubject();
            // The metal comes from the PEM's containing face, not from the Face held as the second
            // subject.
            String metalName = pem.getContainingFace().getMetal().getMaterialName();
            
            Face face = (Face)this.getErrorSubjects().get(1);
            this.errorMessage = face.toString() + ": PEM "+pem.getPartnumber()+" is not "
                    + "compatible with metal "+ metalName;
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
