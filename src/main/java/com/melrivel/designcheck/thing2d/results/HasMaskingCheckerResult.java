/*
 * Reports that masking is present, with a fixed default message stored on the first read. It does
 * not override getErrorType, so the severity is whatever the base class returns.
 */
package com.melrivel.designcheck.thing2d.results;

public class HasMaskingCheckerResult extends Thing2DDesignCheckResult {
    public HasMaskingCheckerResult(){
        super();
    }

    public HasMaskingCheckerResult(HasMaskingCheckerResult orig){
        super(orig);
    }

    @Override
    public HasMaskingCheckerResult copy() {
        return new HasMaskingCheckerResult(this);
    }

    @Override
    public String getErrorMessage() {
        if (errorMessage == null || errorMessage.isEmpty()) {
            errorMessage = "Has masking which may cause issues on cold rold stell.";
        }
        return errorMessage;
    }
}
