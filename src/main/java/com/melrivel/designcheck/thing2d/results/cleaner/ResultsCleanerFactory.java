/*
 * Builds ResultsCleanerManager instances, each preloaded with a fixed sequence of cleaners, so
 * callers get the full pass, the interactive pass, or a single cleaner. Every call creates new
 * cleaner objects and a new manager. The order of the addCleaner calls is the order in which
 * checkCleaners later runs them.
 */
package com.melrivel.designcheck.thing2d.results.cleaner;

/**
 *
 * Creates the appropriate cleaner manager for design checks
 */
public class ResultsCleanerFactory {

	/**
	 * Order matters here because every cleaner works on the same results object, so each one sees
	 * what the earlier cleaners left behind.
	 */
	public static ResultsCleanerManager createFullCleaner() {
		ResultsCleanerManager cleanerManager = new ResultsCleanerManager();
		cleanerManager.addCleaner(new EmptyErrorSubjectCleaner());
		cleanerManager.addCleaner(new FootprintResultsCleaner());
		cleanerManager.addCleaner(new ChildrenInGroupCleaner());
		cleanerManager.addCleaner(new DuplicateResultsCleaner());

		return cleanerManager;
	}
	
	public static ResultsCleanerManager createFootprintCleaner() {
		ResultsCleanerManager cleanerManager = new ResultsCleanerManager();
		cleanerManager.addCleaner(new FootprintResultsCleaner());
		return cleanerManager;
	}
	

	public static ResultsCleanerManager createEmptyErrorSubjectCleaner(){
		ResultsCleanerManager cleanerManager = new ResultsCleanerManager();
		cleanerManager.addCleaner(new EmptyErrorSubjectCleaner());
		return cleanerManager;
	}
	
	public static ResultsCleanerManager createDuplicateResultsCleaner(){
		ResultsCleanerManager cleanerManager = new ResultsCleanerManager();
		cleanerManager.addCleaner(new DuplicateResultsCleaner());
		return cleanerManager;
	}
	
	public static ResultsCleanerManager createCutoutExclusionZoneBoundaryResultsCleaner(){
		ResultsCleanerManager cleanerManager = new ResultsCleanerManager();
		cleanerManager.addCleaner(new CutoutInterferenceAndBoundaryResultsCleaner());
		return cleanerManager;
	}
	
	/**
	 * Uses the same four cleaners as createFullCleaner, in the same order, and adds
	 * InteractiveResultsCleaner last so it acts on results already passed through all the others.
	 */
	public static ResultsCleanerManager createInteractiveResultsCleaner(){
		ResultsCleanerManager cleanerManager = new ResultsCleanerManager();
		cleanerManager.addCleaner(new EmptyErrorSubjectCleaner());
		cleanerManager.addCleaner(new FootprintResultsCleaner());
		cleanerManager.addCleaner(new ChildrenInGroupCleaner());
		cleanerManager.addCleaner(new DuplicateResultsCleaner());
		cleanerManager.addCleaner(new InteractiveResultsCleaner());
		
		return cleanerManager;
	}
	
}
