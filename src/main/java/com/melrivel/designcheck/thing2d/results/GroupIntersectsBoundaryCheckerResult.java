/*
 * A boundary-intersection result for a group of shapes. It overrides only the default message, so
 * the constructors, the copying and the severity handling come from
 * IntersectsBoundaryCheckerResult.
 */
package com.melrivel.designcheck.thing2d.results;

public class GroupIntersectsBoundaryCheckerResult extends IntersectsBoundaryCheckerResult {
    public GroupIntersectsBoundaryCheckerResult(){
        super();
    }

    public GroupIntersectsBoundaryCheckerResult(GroupIntersectsBoundaryCheckerResult orig){
        super(orig);
    }

    @Override
    public GroupIntersectsBoundaryCheckerResult copy() {
        return new GroupIntersectsBoundaryCheckerResult(this);
    }

    @Override
    public String getErrorMessage() {
        if (errorMessage == null || errorMessage.isEmpty()) {
            // Used only while the message is null or empty. A non-empty message set on the result
            // is returned unchanged.
            errorMessage = "This group intersects the face's boundary.";
        }
        return errorMessage;
    }
}
