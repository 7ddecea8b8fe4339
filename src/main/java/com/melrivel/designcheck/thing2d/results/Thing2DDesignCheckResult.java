/*
 * Narrows the base result to 2D subjects by passing construction through to DesignCheckResult and
 * returning its subjects typed as Thing2D. The check-specific subclasses build on it to supply
 * their own messages and severities.
 */
package com.melrivel.designcheck.thing2d.results;

import com.melrivel.designcheck.DesignCheckResult;
import com.melrivel.things.Thing;
import com.melrivel.things.thing2d.Thing2D;

import java.util.ArrayList;
import java.util.List;

/**
 * 2D Design Check Result
 */
public class Thing2DDesignCheckResult extends DesignCheckResult {
    public Thing2DDesignCheckResult() {}

    public Thing2DDesignCheckResult(Thing2DDesignCheckResult base) {
        super(base);
    }
    
    public Thing2DDesignCheckResult(DESIGN_CHECK_ERROR_TYPE errorType, 
            String errorMessage,
            Thing2D errorSubject) {
        super(errorType, errorMessage, errorSubject);
    }

    public Thing2DDesignCheckResult copy() {
        return new Thing2DDesignCheckResult(this);
    }

    /**
     * Builds a new list on each call that keeps only Thing2D subjects and drops the rest, so
     * changes to the returned list leave the result's own subjects untouched.
     */
    public List<Thing2D> getErrorSubjects() {
        List<Thing2D> errorSubjects = new ArrayList<Thing2D>();
        for (Thing errorSubject : super.getErrorSubjects()) {
            if (errorSubject instanceof Thing2D) {
                errorSubjects.add((Thing2D)errorSubject);
            }
        }
        return errorSubjects;
    }
    
    public Thing2D getFirstErrorSubject() {
        // The cast is unchecked, so a first subject that is not a Thing2D throws
        // ClassCastException.
        return (Thing2D)super.getFirstErrorSubject();
    }
}
