package com.melrivel.designcheck.thing2d.results.cleaner;

import com.melrivel.designcheck.DesignCheckResult;
import com.melrivel.designcheck.DesignCheckResults;
import com.melrivel.things.Thing;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Algorithm works by taking in the results and organizing them by associating all errorSubjects
 * that have a common similarity with a hash map. If two entities share the same DesignCheckResult
 * we take only one spoecific result. In the event that both an ERROR and WARNING DesignCheckResult
 * return, we remove the warning. 
 * 
 * For each thing we take an ERROR_TYPE result if there is one, otherwise the first result.
 * Once this task is completed for all keys we clear the errors in the design check results.
 * We finish by adding only a single error per unique DesignCheckResult from each list. 
 */
public class InteractiveResultsCleaner extends AbstractResultsCleaner {
    public void cleanResults(DesignCheckResults results) { 
        // This is a HashMap, so the final order follows hash iteration, not the input order.
        Map<Thing, List<DesignCheckResult>> thingsResultsMap = getResultsAssociatedByThing(results);        
        // Process makes results so that their is one result per thing
        for (List<DesignCheckResult> resultsForThing : thingsResultsMap.values()) {                    
            // Every list holds at least one result, because lists are only created when a result
            // is added, so each shrinks to exactly one.
            removeUntilOneResult(resultsForThing);            
        }   
        // Cleans results that share errors between two different entities. 
        // Cleans so that there is on error to be shown for each error
        checkAndRemoveResultsWhichShareAnErrorSubject(thingsResultsMap);
        // Clear results as we will now add only the ones which are cleaned for each entity
        results.clearResults();
        // After the earlier steps each surviving list holds exactly one result, so get(0) is that
        // thing's chosen result.
        for(Map.Entry<Thing,List<DesignCheckResult>> entry : thingsResultsMap.entrySet()) {
            results.addResult(entry.getValue().get(0));
        }
    }
    
    /**
     * When checking all results in the results hash they, share keys. THere exist hash keys which do not share the
     * same results. There exists a list of dupilicates entires of each key's results on other keys. Cleaned here
     * by checking if the keys exists over on another list and whether or not the first result is an error.
     * @param thingsResultsMap The thing to results hash mapping
     */
    private void checkAndRemoveResultsWhichShareAnErrorSubject(Map<Thing, List<DesignCheckResult>> thingsResultsMap) {
        // An entry is dropped when its chosen result shares a subject with another remaining
        // entry's chosen result, unless this one is ERROR and the other is not. With equal
        // severity the entry visited later survives.
        Iterator<Map.Entry<Thing,List<DesignCheckResult>>> iter = thingsResultsMap.entrySet().iterator();
        nextEntry:
        while (iter.hasNext()) {
            Map.Entry<Thing,List<DesignCheckResult>> entry = iter.next();
            // Check for duplicate errorSubjects in other resultLists items
            for(Map.Entry<Thing,List<DesignCheckResult>> entryTemp : thingsResultsMap.entrySet()) {                        
                if(entry.getKey() != entryTemp.getKey()) {
                    for(Thing thing : entryTemp.getValue().get(0).getErrorSubjects()) {
                        // contains uses equals, while the key check above compares references.
                        if(entry.getValue().get(0).getErrorSubjects().contains(thing)) {
                            if (entry.getValue().get(0).getErrorType().equals(DesignCheckResult.DESIGN_CHECK_ERROR_TYPE.ERROR) &&
                               !(entryTemp.getValue().get(0).getErrorType().equals(DesignCheckResult.DESIGN_CHECK_ERROR_TYPE.ERROR))) {
                                // This keeps the entry only against this shared thing. Another
                                // shared subject or another entry can still remove it.
                                continue;
                            }
                            // The removal goes through the iterator to avoid
                            // ConcurrentModificationException. The labelled continue is needed
                            // because the entry is gone.
                            iter.remove();
                            continue nextEntry;
                        }
                    }
                }
            }                    
        }
    }

    /**
     * Method to remove all but one DesignCheckResult to show for a Thing.
     * If there is at least one ERROR type DesignCheckResult, we use that, if not
     * we choose any one of the warning errors.
     * @param resultsForThing The results for one specific thing which have been
     * grouped together
     */
    private void removeUntilOneResult(List<DesignCheckResult> resultsForThing) {
        // The last ERROR in the list wins, because the loop keeps overwriting. Without any ERROR,
        // the first result is kept. The list must not be empty.
        DesignCheckResult errorResult = null;
        for (DesignCheckResult result : resultsForThing) {
            // getErrorType may store a default type on the result, for example NONE becoming ERROR
            // or WARNING.
            if (result.getErrorType().equals(DesignCheckResult.DESIGN_CHECK_ERROR_TYPE.ERROR)) {
                errorResult = result;
            }
        }
        if (null != errorResult) {
            resultsForThing.clear();
            resultsForThing.add(errorResult);
        } else {
            DesignCheckResult warningResult = resultsForThing.get(0);
            resultsForThing.clear();
            resultsForThing.add(warningResult);
        }
    }
    
    /**
     * Associated all DesignCheckResults in results according their thing2D.
     * We want each thing2D to be mapped to a set of results. As soon as we see that we have a unique
     * thing2D we create key in the thingsResultsMap and assign it that unique result. If we see a result
     * that has that same thing2D, we add that result to the same list. In a similar manner, we add apply to every 
     * result that exist in the DesignCheckResults.
     * @param results The results to apply the association to
     * @return The map in which the results have been sorted into. 
     */
    private Map<Thing, List<DesignCheckResult>> getResultsAssociatedByThing(DesignCheckResults results){
        // Create a hash map which will hold the associated things with their results
        Map<Thing, List<DesignCheckResult>> thingsResultsMap = new HashMap<Thing, List<DesignCheckResult>>();
        // We will use these to sort our errors by Invalid thing
        for (DesignCheckResult checkResult : results.getResults()) {
            // A result with several subjects is listed under each of them. A result with no
            // subjects gets no entry and is lost when the results are cleared.
            for (Thing thing : checkResult.getErrorSubjects()) {
                // If we do not have an entry for this thing, make one
                List<DesignCheckResult> resultsForThing = thingsResultsMap.get(thing);
                if (null == resultsForThing) {
                    resultsForThing = new ArrayList<DesignCheckResult>();
                    thingsResultsMap.put(thing, resultsForThing);
                }        
                // Add our result to this thing's container with no repeats
                if (!resultsForThing.contains(checkResult)) {
                    resultsForThing.add(checkResult);
                }
            }
        }
        return thingsResultsMap;
    }
}
