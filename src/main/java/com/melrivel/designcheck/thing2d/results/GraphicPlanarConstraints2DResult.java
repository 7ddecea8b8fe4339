/*
 * Reports a graphic that cannot be printed or silkscreened because other faces sit above the
 * outside of its face. The default message names the first error subject. A null or NONE type
 * becomes ERROR. A three-argument constructor lets the checker supply its own type, message and
 * subject.
 */
package com.melrivel.designcheck.thing2d.results;

import com.melrivel.designcheck.DesignCheckResult;
import com.melrivel.things.thing2d.Thing2D;

public class GraphicPlanarConstraints2DResult extends Thing2DDesignCheckResult {
    public GraphicPlanarConstraints2DResult(){
        super();
    }

    /**
     * A non-empty message passed here is kept as is, and then the subject's name never appears.
     */
    public GraphicPlanarConstraints2DResult(DESIGN_CHECK_ERROR_TYPE errorType,
                                                      String errorMessage,
                                                      Thing2D errorSubject) {
        super(errorType, errorMessage, errorSubject);
    }

    public GraphicPlanarConstraints2DResult(GraphicPlanarConstraints2DResult orig){
        super(orig);
    }

    @Override
    public GraphicPlanarConstraints2DResult copy() {
        return new GraphicPlanarConstraints2DResult(this);
    }

    @Override
    public String getErrorMessage() {
        if (errorMessage == null || errorMessage.isEmpty()) {
            // The subject's name is read only on the first call with an empty message. The
            // finished sentence is then stored, so renaming the subject afterwards does not change
            // what is returned.
            errorMessage = "The graphic " + getFirstErrorSubject().getName() +
                            " can't be placed. " +
                            "There are faces that lie above the outside of this " +
                            "face that interfere with the printing or silkscreening process.";
        }
        return errorMessage;
    }

    @Override
    public DesignCheckResult.DESIGN_CHECK_ERROR_TYPE getErrorType() {
        if (errorType == null || errorType.equals(DESIGN_CHECK_ERROR_TYPE.NONE)){
            errorType = DESIGN_CHECK_ERROR_TYPE.ERROR;
        }
        return errorType;
    }
}
