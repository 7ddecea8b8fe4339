package com.melrivel.designcheck.thing2d.results.cleaner;

import com.melrivel.designcheck.DesignCheckResult;
import com.melrivel.designcheck.DesignCheckResults;
import com.melrivel.designcheck.thing2d.results.Thing2DDesignCheckResult;
import com.melrivel.designcheck.thing2d.results.Thing2DDesignCheckResults;
import com.melrivel.things.thing2d.Thing2D;

import java.util.List;

/**
 * Removes all DesignCheckResults with errorSubjects that are both children
 * of the same group. We track the groups that exist within the 
 * DesignCheckResults and remove all but one error result for any
 * children who belong to that group. 
 */
public class ChildrenInGroupCleaner extends AbstractResultsCleaner {
    /**
     * Only Thing2DDesignCheckResults are cleaned. Any other collection passes through unchanged.
     */
    public void cleanResults(DesignCheckResults results) {
        if (results instanceof Thing2DDesignCheckResults) {
            // getResults here returns a fresh copy, so removals from cleanedResults do not shift
            // the indices used by the loops below. Each results.getResults() call rebuilds the
            // unchanged list.
            List<DesignCheckResult> cleanedResults = (List<DesignCheckResult>)results.getResults();
            for (int i = 0; i < results.getResults().size(); ++i) {
                DesignCheckResult result = results.getResults().get(i);
                // Every result's first subject must be a Thing2D. Results are grouped by its
                // fundamental Thing2D.
                Thing2D groupParentOfErrorResult = ((Thing2D)result.getFirstErrorSubject()).getFundamentalThing2D();
                if(groupParentOfErrorResult.isGroup()) {                                                
                    // Later results under the same group are taken out of the copy. The loop bound
                    // still uses the full original list.
                    for (int j = i + 1; j < results.getResults().size(); ++j) {
                        DesignCheckResult result2 = results.getResults().get(j);
                        // The same instance can appear twice in the list, so identity is skipped
                        // rather than removed.
                        if (result == result2) {
                            continue;
                        }
                        Thing2D groupParentOfErrorResultTemp = ((Thing2D)result2.getFirstErrorSubject()).getFundamentalThing2D();
                        if (groupParentOfErrorResultTemp.equals(groupParentOfErrorResult)){
                            cleanedResults.remove(result2);
                        }
                    }           
                    // If we remove any of the children we add a new group error. 
                    if (cleanedResults.remove(result)) {
                        // This runs whenever result is still in the copy, including a lone child
                        // of its group. A sibling removed earlier fails the remove on its own
                        // turn, so each group yields one group result.
                        cleanedResults.add(makeGroupDesignCheckResult((Thing2DDesignCheckResult)result, 
                                                        (Thing2D)result.getFirstErrorSubject()));
                    }
                }
            }
            // The new group results were appended, so they come after all results that were kept.
            results.setResults(cleanedResults);
        }
    }
 
    /**
     * After cleaning the results, we need to make sure to display the error associated
     * with the group of childrne and not the specific child
     * @param oldResult The DesignCheckResult that was cleaned
     * @param t The entity found within the Group that needs to be cleaned
     */
    private Thing2DDesignCheckResult makeGroupDesignCheckResult(Thing2DDesignCheckResult oldResult, Thing2D t) {
        // copy() keeps the concrete result class, so its type default still applies.
        Thing2DDesignCheckResult groupDesignCheckResult = oldResult.copy();
        // Get the group this errorSubject is a part of
        Thing2D group = t.getFundamentalThing2D();
        // Replace the name of the child with the name of the parent group.
        String errorMessage = oldResult.getErrorMessage();
        // A group has no type, so its message is kept. replaceAll treats the type text as a
        // regular expression.
        if (t.getType() != null && errorMessage.contains(t.getType().toString())) {
            errorMessage = errorMessage.replaceAll(t.getType().toString(), "Group");
        }
        // The message is set explicitly so the lazy default cannot rebuild it from the child's
        // type.
        groupDesignCheckResult.setErrorMessage(errorMessage);
        // Clear the old error subjects of the old result and add the new group
        groupDesignCheckResult.clearErrorSubjects();
        groupDesignCheckResult.addErrorSubject(group);
        return groupDesignCheckResult;
    }
}
