/*
 * Warning result that explains the flattened size limits for a grained color finish and appends
 * the first subject's actual flat width and height. The message is built once as HTML, with the
 * limits in a bulleted list, and stored in the inherited field; the type defaults to WARNING.
 */
package com.melrivel.designcheck.thing3d.results;

import com.melrivel.designcheck.DesignCheckResult;
import com.melrivel.things.Part;
import com.melrivel.things.thing2d.Thing2D;

import java.awt.geom.Rectangle2D;

public class GrainedFinishDimensionalResult extends Thing3DDesignCheckResult {

    public GrainedFinishDimensionalResult() {}
    
    public GrainedFinishDimensionalResult(DesignCheckResult.DESIGN_CHECK_ERROR_TYPE errorType,
                                                   String errorMessage,
                                                   Thing2D errorSubject){
        super(errorType, errorMessage, errorSubject);
    }
    
    public GrainedFinishDimensionalResult(GrainedFinishDimensionalResult copy) {
        super(copy);
    }
    
    @Override
    public GrainedFinishDimensionalResult copy() {
        return new GrainedFinishDimensionalResult(this);
    }

    @Override
    public String getErrorMessage() {
        if(this.errorMessage == null || this.errorMessage.isEmpty()){
            // The first subject must be a Part, because its flat bounds supply the reported size;
            // another subject type throws ClassCastException.
            Rectangle2D.Double flatBounds =  ((Part)this.getFirstErrorSubject()).getFlatBounds();
            // Width and height are boxed to Double, so concatenation prints them with
            // Double.toString, for example 24.0 rather than 24.
            Double width = flatBounds.width;
            Double height = flatBounds.height;
            
            //only works if there is just one subject
            String colorName = this.getFirstErrorSubject().getMetal().getColorName();
            // For color "C" and a part displayed as "P" with flat bounds 30 by 10, the text is a
            // heading naming C, the fixed max and min list, then "P flattened part dimensions are:
            // 30.0" x 10.0"." The limits in the list are fixed text and are not compared with the
            // bounds here.
            this.errorMessage = "<b> "+colorName+" Flattened Part Constraint</b>: When using "+colorName+", the maximum flattened part dimensions are restricted by: " 
                                     +  "<ul>"
                                     +  "<li> Max dimensions: 24\" x 72\" (or 72\" x 24\") </li>"
                                     +  "<li> Min dimensions: 3\" x 5\" (or 5\" x 3\") </li>"
                                     + "</ul>" 
                                     + this.getFirstErrorSubject().getDisplayName()+" flattened part dimensions are: " + width + "\" x "+ height + "\".";           
        }
        return this.errorMessage;
    }

    @Override
    public DESIGN_CHECK_ERROR_TYPE getErrorType() {
        // An unset or NONE type becomes WARNING rather than ERROR.
        if(this.errorType == null || this.errorType.equals(DESIGN_CHECK_ERROR_TYPE.NONE)){
            this.errorType = DESIGN_CHECK_ERROR_TYPE.WARNING;
        }
        return this.errorType;
    }
    
}
