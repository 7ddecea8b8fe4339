package com.melrivel.designcheck.thing2d.results.cleaner;

import com.melrivel.designcheck.DesignCheckResults;

/**
 * Entry points for cleaning design check results.
 */
public class ResultsCleaner {    
    /**
     * Cleans the given results with respect to errorSubjects 
     * @param results The results to clean
     */
    public static void doFullClean(DesignCheckResults results) {
        // Factory result cleaner list which is based on the "relation" of the result to errorSubjects
        ResultsCleanerManager cleanerManager = ResultsCleanerFactory.createFullCleaner();
        // results is changed in place and nothing is returned. Callers read the cleaned list from
        // the same object.
        cleanerManager.checkCleaners(results);
    }
    
    
    /**
     * Cleans the given results with respect to errorSubjects 
     * @param results The results to clean
     */
    public static void doInteractiveClean(DesignCheckResults results) {
        // Factory result cleaner list which is based on the "relation" of the result to errorSubjects
        ResultsCleanerManager cleanerManager = ResultsCleanerFactory.createInteractiveResultsCleaner();
        // results is changed in place. Which cleaners run, and in what order, is decided by the
        // factory.
        cleanerManager.checkCleaners(results);                        
    }
    
    /**
     * Cleans the given results with respect to footprints 
     * @param results The results to clean
     */
    public static void doFootprintClean(DesignCheckResults results) {
        // Factory result cleaner list which is based on the relation of the result to error subjects
        ResultsCleanerManager cleanerManager = ResultsCleanerFactory.createFootprintCleaner();    
        // results is changed in place. Footprint handling only applies to Thing2D results.
        cleanerManager.checkCleaners(results);        
    }
    
    /**
     * Removes results that have no error subjects.
     * @param results The results to clean. 
     */
    public static void doEmptyErrorSubjectClean(DesignCheckResults results) {
        // Factory result cleaner list which is based on the relation of the result to error subjects
        ResultsCleanerManager cleanerManager = ResultsCleanerFactory.createEmptyErrorSubjectCleaner();    
        // results is changed in place. Results without subjects are removed.
        cleanerManager.checkCleaners(results);      
    }
    
    /**
     * Removes boundary errors on cutouts that also have an interference error.
     * @param results The results to clean
     */
    public static void doCutoutExclusionZoneBoundaryResultsClean(DesignCheckResults results) {
        // Factory result cleaner list which is based on the relation of the result to error subjects
        ResultsCleanerManager cleanerManager = ResultsCleanerFactory.createCutoutExclusionZoneBoundaryResultsCleaner();
        // results is changed in place. Boundary results on interfering cutouts are dropped.
        cleanerManager.checkCleaners(results);  
    }
}
