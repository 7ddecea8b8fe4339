/*
 * Error-level result for a countersink that cannot sit flush because the metal is too thin. When
 * the first subject is a Circle, its countersink description and the minimum thickness from calcQ
 * are appended to the message. Otherwise a generic text is used and a log entry records the
 * unexpected subject. Both getters cache their default in the inherited fields.
 */
package com.melrivel.designcheck.thing3d.results;

import com.melrivel.designcheck.DesignCheckResult;
import com.melrivel.logger.Logger;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.paths.Circle;

import java.text.DecimalFormat;
import java.text.NumberFormat;

public class IncompatibleCounterSinkResult extends Thing3DDesignCheckResult{
    public IncompatibleCounterSinkResult() {}
    
    public IncompatibleCounterSinkResult(DesignCheckResult.DESIGN_CHECK_ERROR_TYPE errorType,
                                        String errorMessage,
                                        Thing2D errorSubject){
        super(errorType, errorMessage, errorSubject);
    }
    
    public IncompatibleCounterSinkResult(IncompatibleCounterSinkResult copy) {
        super(copy);
    }
    
    @Override
    public IncompatibleCounterSinkResult copy() {
        return new IncompatibleCounterSinkResult(this);
    }

    @Override
    public String getErrorMessage() {
        if(this.errorMessage == null || this.errorMessage.isEmpty()){
            // there should only be one error subject for this kind of result
            if(this.getErrorSubjects().get(0) instanceof Circle){
                Circle errorSub = (Circle)this.getErrorSubjects().get(0);
                // The pattern "#0.000" prints exactly three decimals with at least one integer
                // digit, for example 0.1 becomes "0.100".
                NumberFormat formatter = new DecimalFormat("#0.000");
                
                this.errorMessage = 
                        "The countersink can't be placed so that the screw head would lay flat with the face."
                        + " This is due to the metal being too thin.";
        
                // Each detail line is wrapped in "<br>" and "</br>" and appended after the fixed
                // explanation.
                this.errorMessage += "<br>" + "Countersink: "+ errorSub.getCountersink().toString() + "</br>";
                this.errorMessage += "<br>" + "Minimum Metal Thickness: "+ formatter.format(errorSub.getCountersink().calcQ())+ "</br>";
            } else {
                // This is the fallback when the first subject is not a Circle, since countersink
                // details can only be read from a Circle.
                this.errorMessage = "Countersink can't be placed such that the screw head" +
                                                         " is flat due to the metal thickness.</br>";
                
                // The log entry records a result that lacks a Circle subject; the fallback message
                // is still returned.
                Logger.getInstance().addEntry("silly", "This Type of result should have one CSK in it.");
            }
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
