/*
 * Holds an ordered list of cleaners and applies each one in turn to a single DesignCheckResults
 * object, so later cleaners see what earlier ones changed.
 */
package com.melrivel.designcheck.thing2d.results.cleaner;

import com.melrivel.designcheck.DesignCheckResults;

import java.util.ArrayList;
import java.util.List;

/**
 * A class manager for resultscleaners
 */
public class ResultsCleanerManager {

	private final List<AbstractResultsCleaner> cleaners;
	
	public ResultsCleanerManager() {
		this.cleaners = new ArrayList<AbstractResultsCleaner>();
	}
	
	/**
	 * Keeps the caller's list itself rather than a copy, so later adds and removes change that
	 * list. Entries already in it are not checked for null or duplicates.
	 */
	public ResultsCleanerManager(List<AbstractResultsCleaner> cleaners) {
		this.cleaners = cleaners;
	}
	
	public void addCleaner(AbstractResultsCleaner cleaner){
		if(cleaner != null && !cleaners.contains(cleaner)){
			cleaners.add(cleaner);
		}
	}
	
	public void addCleaners(List<AbstractResultsCleaner> cleaners){
		for(AbstractResultsCleaner cleaner : cleaners){
			addCleaner(cleaner);
		}
	}
	
	public void removeCleaner(AbstractResultsCleaner cleaner){
		cleaners.remove(cleaner);
	}
	
	public void clearCleaners(){
		cleaners.clear();
	}
	
	public void checkCleaners(DesignCheckResults springResults){
		for(AbstractResultsCleaner cleaner : cleaners){
			cleaner.cleanResults(springResults);
		}
	}
	
}
