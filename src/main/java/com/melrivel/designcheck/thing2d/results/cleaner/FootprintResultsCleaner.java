package com.melrivel.designcheck.thing2d.results.cleaner;

import com.melrivel.designcheck.DesignCheckResult;
import com.melrivel.designcheck.DesignCheckResults;
import com.melrivel.designcheck.thing2d.results.Thing2DDesignCheckResult;
import com.melrivel.things.thing2d.Footprint;
import com.melrivel.things.thing2d.Thing2D;

import java.util.ArrayList;
import java.util.List;

/**
 * Cleans the results list with respect to Thing2Ds with a Footprint parent. If a Thing2D
 * has a Footprint parent we replace it's name with the Footprint simple names and remove it
 * from the errorSubjects. 
 */
public class FootprintResultsCleaner extends AbstractResultsCleaner{
    /**
     * Each result with a subject whose parent is a Footprint is swapped for one copy naming that
     * footprint. The copy is built from the first such subject only.
     */
    public void cleanResults(DesignCheckResults results) {
        // Replacements go to this separate list, so the indexed walk over results is not
        // disturbed.
        List<DesignCheckResult> cleanedResults = new ArrayList<DesignCheckResult>();
        cleanedResults.addAll(results.getResults());
        int idx = results.getResults().size();
        while (--idx >= 0) {        
            if (results.getResults().get(idx) instanceof Thing2DDesignCheckResult) {
                Thing2DDesignCheckResult oldResult = (Thing2DDesignCheckResult)results.getResults().get(idx);  
                Thing2DDesignCheckResult footprintDesignCheckResult = null;
                for (Thing2D t : oldResult.getErrorSubjects()) {
                    // Building stops at the first subject with a Footprint parent. Until then,
                    // null means the next subject is tried.
                    if (footprintDesignCheckResult == null) {
                        footprintDesignCheckResult = makeFootprintDesignCheckResult(oldResult, t);                        
                    }                        
                    if (footprintDesignCheckResult != null) {
                        cleanedResults.remove(oldResult);
                        // The replacement is appended at the end, so replaced results move after
                        // the untouched ones.
                        cleanedResults.add(footprintDesignCheckResult);
                        break;
                    }
                }                    
            }
        }
        results.setResults(cleanedResults);                
    }

    private Thing2DDesignCheckResult makeFootprintDesignCheckResult(Thing2DDesignCheckResult oldResult, Thing2D t) {
        // Returns null when the parent is not a Footprint, and the caller then moves to the next
        // subject.
        if (t.getParent() instanceof Footprint) { 
            // Get the footrpint this subjec is a part of
            Footprint footprint = (Footprint)t.getParent();                        
            // Make copy of the old result which will become a footprint design check result
            Thing2DDesignCheckResult footprintDesignCheckResult = oldResult.copy();
            // Replace the name of the child with the name of the parent footprint.
            String errorMessage = oldResult.getErrorMessage();
            // t must have a non-null type. replaceAll treats the type text as a regular
            // expression, and only that text is swapped for the footprint's class name.
            if (errorMessage.contains(t.getType().toString())) {
                errorMessage = errorMessage.replaceAll(t.getType().toString(), footprint.getClass().getSimpleName());
            }
            footprintDesignCheckResult.setErrorMessage(errorMessage);
            // Footprint to the errorSubjects and remove the child that we fond 
            footprintDesignCheckResult.addErrorSubject(footprint);  
            footprintDesignCheckResult.removeErrorSubject(t);
            return footprintDesignCheckResult;
        }
        return null;
    }
}
