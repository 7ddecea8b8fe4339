package com.melrivel.designcheck.thing2d.results.cleaner;

import com.melrivel.designcheck.DesignCheckResult;
import com.melrivel.designcheck.DesignCheckResults;

/**
 * Removes all DesignCheckResults that do not have any errorSubjects. If our result does not
 * have an error with which it applies to, we remove the result.
 */
public class EmptyErrorSubjectCleaner extends AbstractResultsCleaner {
    public void cleanResults(DesignCheckResults results) {
        // The walk runs backward so removing the current result does not shift the indices still
        // to visit.
        int idx = results.getResults().size();
        while (--idx >= 0) {
            DesignCheckResult result = results.getResults().get(idx);
            if (result.getErrorSubjects().isEmpty()) {
                results.removeResult(result);
            }   
        }
    }
}
