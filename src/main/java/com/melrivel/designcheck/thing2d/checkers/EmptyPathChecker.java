/*
 * Reports a path object that says it is empty; only PathObject instances are tested, and emptiness
 * is decided by the object's own isEmpty.
 */
package com.melrivel.designcheck.thing2d.checkers;

import com.melrivel.designcheck.DesignCheckResults;
import com.melrivel.designcheck.thing2d.results.EmptyPathCheckerResult;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.paths.PathObject;

public class EmptyPathChecker extends AbstractThing2DChecker {
    public EmptyPathChecker() {
        super(null);
    }

    public void checkThing2D(Thing2D thing2DToCheck, DesignCheckResults designCheckResults) {
        if (checkTemplateObjects || !thing2DToCheck.isTemplate()) {
            if (thing2DToCheck instanceof PathObject) {
                if (thing2DToCheck.isEmpty()) {
                    EmptyPathCheckerResult emptyPathCheckerResult = new EmptyPathCheckerResult();
                    emptyPathCheckerResult.addErrorSubject(thing2DToCheck);
                    designCheckResults.addResult(emptyPathCheckerResult);
                }
            }
        }
    }
}
