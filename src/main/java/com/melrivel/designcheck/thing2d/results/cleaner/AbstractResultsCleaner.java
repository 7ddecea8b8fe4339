package com.melrivel.designcheck.thing2d.results.cleaner;

import com.melrivel.designcheck.DesignCheckResults;

/**
 * One cleaning pass over a set of design check results, run by ResultsCleanerManager.
 */
public abstract class AbstractResultsCleaner {

    /**
     * Changes the given results in place.
     * @param results The results to clean
     */
    public abstract void cleanResults(DesignCheckResults results);
}
