/*
 * Removes results that sameErrorSameSubject reports as matching an earlier result, keeping the
 * first of each matching set. Pairs are compared over a snapshot copy of the list, while removals
 * go to the live list and are stored back with setResults.
 */
package com.melrivel.designcheck.thing2d.results.cleaner;

import com.melrivel.designcheck.DesignCheckResult;
import com.melrivel.designcheck.DesignCheckResults;
import com.melrivel.utils.ListHelpers;

import java.util.ArrayList;
import java.util.List;

/**
 * Removes any duplicate DesignCheckResults.
 */
public class DuplicateResultsCleaner extends AbstractResultsCleaner { 
    public void cleanResults(DesignCheckResults results) {
        // The snapshot keeps indices i and j and the bound numResults stable while entries are
        // removed from the live results.
        DesignCheckResults tempResults = new DesignCheckResults(new ArrayList<DesignCheckResult>(results.getResults()));        
        int numResults = tempResults.getResults().size();
        for (int i = 0; i < numResults; ++i) {                
            // Get some result and check it against all other errors
            DesignCheckResult result = tempResults.getResults().get(i);                
            // Starting j at i + 1 compares each pair once; with A, B, C where C matches A, the
            // pass at i = 0 removes C and keeps A.
            for (int j = i + 1; j < numResults; ++j) {
                // Get the other results
                DesignCheckResult tempResult = tempResults.getResults().get(j);
                // Remove results which are identical  
                if(tempResult.sameErrorSameSubject(result)) {
                    List<DesignCheckResult> listOfResults = (List<DesignCheckResult>)results.getResults();   
                    ListHelpers.removeByReference(listOfResults,tempResult); 
                    results.setResults(listOfResults);
                }
            }
        }
    }
}
