/*
 * Error-level result telling the user that digital printing needs a powdercoat finish rather than
 * bare metal. Its default message is fixed text that does not read any subject.
 */
package com.melrivel.designcheck.thing3d.results;

import com.melrivel.things.thing2d.Thing2D;

public class DirectOnBareMetalResult extends Thing3DDesignCheckResult {

    public DirectOnBareMetalResult() {}
    
    public DirectOnBareMetalResult(DESIGN_CHECK_ERROR_TYPE errorType,
                                              String errorMessage,
                                              Thing2D errorSubject){
        super(errorType, errorMessage, errorSubject);
    }
    
    public DirectOnBareMetalResult(DirectOnBareMetalResult copy) {
        super(copy);
    }
    
    @Override
    public DirectOnBareMetalResult copy() {
        return new DirectOnBareMetalResult(this);
    }
    
    @Override
    public String getErrorMessage() {
        // The default never reads the error subjects, so it works even when no subject was
        // supplied.
        if(this.errorMessage == null || this.errorMessage.isEmpty()){
            this.errorMessage = "The digital printer will not print on bare metal."
                                                     +" Please choose a powdercoat finish if you wish to include printing in your design.";
        }
        return this.errorMessage;
    }

    @Override
    public DESIGN_CHECK_ERROR_TYPE getErrorType() {
        // An unset or NONE type becomes ERROR; any other type passed in is returned unchanged.
        if(this.errorType == null || this.errorType.equals(DESIGN_CHECK_ERROR_TYPE.NONE)){
            this.errorType = DESIGN_CHECK_ERROR_TYPE.ERROR;
        }
        return this.errorType;
    }
}
