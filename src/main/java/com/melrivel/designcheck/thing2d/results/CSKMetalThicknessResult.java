/*
 * Builds a warning for countersunk holes in material too thin for the screw, reading the
 * countersink details from the result's first error subject. The message is built once, on the
 * first call, and cached in the inherited field. The type defaults to WARNING. The message expects
 * at least one subject, and only the first one is described even when more are present.
 */
package com.melrivel.designcheck.thing2d.results;

import com.melrivel.designcheck.DesignCheckResult;
import com.melrivel.logger.Logger;
import com.melrivel.space.Countersink;
import com.melrivel.things.thing2d.paths.Circle;

import java.text.DecimalFormat;
import java.text.NumberFormat;

public class CSKMetalThicknessResult extends Thing2DDesignCheckResult {
    public CSKMetalThicknessResult() {
        super();
    }

    public CSKMetalThicknessResult(CSKMetalThicknessResult original) {
        super(original);
    }

    @Override
    public CSKMetalThicknessResult copy() {
        return new CSKMetalThicknessResult(this);
    }

    @Override
    public String getErrorMessage() {
        if (errorMessage == null || errorMessage.isEmpty()) {
            // More than one subject is only logged. The text below still comes from the first
            // subject alone.
            if (getErrorSubjects().size() > 1) {
                Logger.getInstance().addEntry("silly", "This type of result should have one CSK in it.");
            }
            // If the first subject is a Circle that carries a countersink, the message includes
            // its details. Otherwise the generic text below is used. get(0) needs a non-empty
            // subject list.
            if ((getErrorSubjects().get(0) instanceof Circle) && ((Circle)getErrorSubjects().get(0)).hasCountersink()){
                Countersink errorSub = ((Circle)getErrorSubjects().get(0)).getCountersink();
                // "#0.000" always prints three decimals and at least one integer digit: 0.1 prints
                // as "0.100" and 1.23456 as "1.235".
                NumberFormat formatter = new DecimalFormat("#0.000");
                // The text carries <br> tags between parts. The minimum thickness figure comes
                // from calcQ on the countersink.
                errorMessage = "The material is too thin, and the screw will bottom out unless the mating object is also countersunk.<br>" +
                                "Countersink: " + errorSub.toString() + "</br>" +
                                "<br>Minimum Metal Thickness: " + formatter.format(errorSub.calcQ()) + "</br>";
            } else {
                // Fallback when the first subject is not a countersunk Circle. The same condition
                // is logged so that it can be traced.
                errorMessage = "the material is too thin, and the screw will bottom out unless the mating object is also countersunk.";
                Logger.getInstance().addEntry("silly", "This Type of result should have one CSK in it.");
            }
        }
        return errorMessage;
    }

    @Override
    public DesignCheckResult.DESIGN_CHECK_ERROR_TYPE getErrorType() {
        if (errorType == null || errorType.equals(DESIGN_CHECK_ERROR_TYPE.NONE)) {
            errorType = DESIGN_CHECK_ERROR_TYPE.WARNING;
        }
        return errorType;
    }
}
