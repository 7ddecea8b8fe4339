/*
 * Drops boundary results on a cutout when that same cutout object appears among the subjects of an
 * interference result whose first subject is a cutout. It first collects those interference
 * results, then checks each boundary result against them. Matches are removed from a copy so the
 * loops over the original list are not disturbed, and the copy is finally written back into the
 * given results.
 */
package com.melrivel.designcheck.thing2d.results.cleaner;

import com.melrivel.designcheck.DesignCheckResult;
import com.melrivel.designcheck.DesignCheckResults;
import com.melrivel.designcheck.thing2d.results.BoundaryCheckerResult;
import com.melrivel.designcheck.thing2d.results.InterferenceCheckerResult;
import com.melrivel.designcheck.thing2d.results.Thing2DDesignCheckResult;
import com.melrivel.things.Thing;
import com.melrivel.things.thing2d.Thing2D;

import java.util.ArrayList;
import java.util.List;

/**
 * Removes boundary check errors on cutout entities that also have
 * an interference result.
 */
public class CutoutInterferenceAndBoundaryResultsCleaner extends AbstractResultsCleaner {
    public void cleanResults(DesignCheckResults results) {
        ArrayList<DesignCheckResult> interferenceResults = new ArrayList<DesignCheckResult>();
        DesignCheckResults cleandResults = new DesignCheckResults();
        // Removals go only to this copy while both loops below iterate over results.getResults().
        cleandResults.addResults(results);
        // Keep track of any results with the interference
        for (DesignCheckResult result : results.getResults()) {
            if (result instanceof Thing2DDesignCheckResult){
                if(result instanceof InterferenceCheckerResult) {
                    // Only interference results whose first subject is a cutout are collected; the
                    // cast assumes that subject is a Thing2D.
                    if(((Thing2D)result.getFirstErrorSubject()).getType() == Thing2D.PATH_TYPE.CUTOUT) {
                        interferenceResults.add(result);
                        // First Error Subject is the cutout
                    }
                }
            }
        }
        // Check Boundary checks with all error subjects
        for (DesignCheckResult boundaryResult : results.getResults()) {
            if (boundaryResult instanceof BoundaryCheckerResult) {
                if (((Thing2D)boundaryResult.getFirstErrorSubject()).getType() == Thing2D.PATH_TYPE.CUTOUT ) {
                    for (DesignCheckResult interferenceResult : interferenceResults) {
                        for (Thing thing : interferenceResult.getErrorSubjects()) {
                            if (thing instanceof Thing2D) {
                                // Compared by reference, not equals. Example: a boundary result on
                                // cutout C is removed if any collected interference result lists C
                                // among its subjects, even when C is not its first subject.
                                if (thing == boundaryResult.getFirstErrorSubject()) {
                                    cleandResults.removeResult(boundaryResult);
                                }
                            }
                        }
                    }
                }
            }
        }
        // The raw List cast lets the copy's result list be handed to setResults.
        results.setResults((List)cleandResults.getResults());
    }
}
