/*
 * Boundary result for a subject that crosses the face's boundary; the first time the message is
 * read, it is built from the first error subject's type and then kept in the inherited field.
 */
package com.melrivel.designcheck.thing2d.results;

import com.melrivel.things.thing2d.Thing2D;

/**
 * Specific 2D Design Check Result For IntersectBoundray Results
 */
public class IntersectsBoundaryCheckerResult extends BoundaryCheckerResult{
    public IntersectsBoundaryCheckerResult() {}

    public IntersectsBoundaryCheckerResult(BoundaryCheckerResult base) {
        super(base);
    }
    
    public IntersectsBoundaryCheckerResult copy() {
        return new IntersectsBoundaryCheckerResult(this);
    }

    public String getErrorMessage() {
        if (errorMessage == null || errorMessage.isEmpty()) {
            String subjectType;
            // At least one error subject is required because get(0) is read; a first subject with
            // a null type is named Group in the text.
            if(getErrorSubjects().get(0).getType() != null) {
                subjectType = getErrorSubjects().get(0).getType().toString();
            } else {
                subjectType = "Group";
            }
            errorMessage = subjectType + " intersects the face's boundary.";
        }         
        return errorMessage;
    }
}
