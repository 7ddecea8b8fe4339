/*
 * Collection of 2D results built on DesignCheckResults: the list constructor feeds each entry
 * through addResult, and getResults filters the inherited results to Thing2D results.
 */
package com.melrivel.designcheck.thing2d.results;

import com.melrivel.designcheck.DesignCheckResult;
import com.melrivel.designcheck.DesignCheckResults;

import java.util.ArrayList;
import java.util.List;

/**
 * Stores a collection of 2D design check results
 */
public class Thing2DDesignCheckResults extends DesignCheckResults {
    public Thing2DDesignCheckResults() {}

    public Thing2DDesignCheckResults(List<Thing2DDesignCheckResult> errors) {
        super();
        initErrors(errors);
    }
    
    private void initErrors(List<Thing2DDesignCheckResult> errors) {
        for (Thing2DDesignCheckResult e : errors) {
            addResult(e);
        }
    }

    /**
     * Returns a new list on each call and skips any entry that is not a 2D result, so removing
     * from the returned list leaves the stored results unchanged.
     */
    public List<Thing2DDesignCheckResult> getResults() {
        List<Thing2DDesignCheckResult> thing2DErrors = new ArrayList<Thing2DDesignCheckResult>();
        for (DesignCheckResult result : results) {
            if (result instanceof Thing2DDesignCheckResult) {
                thing2DErrors.add((Thing2DDesignCheckResult)result);
            }
        }
        return thing2DErrors;
    }
}
