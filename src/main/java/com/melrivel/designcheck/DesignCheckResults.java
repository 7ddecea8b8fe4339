/*
 * Gathers DesignCheckResult objects from several design checks into one list, in the order they
 * are added. Adding skips nulls but keeps duplicates. Filters by severity or by exact runtime
 * class build new lists, while getResults hands out the stored list itself.
 * hasErrorAtleastOneErrorResult reports whether any entry has severity ERROR.
 */
package com.melrivel.designcheck;

import com.melrivel.utils.Constants;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * Object to handle a list of errors from a bunch of design checks
 *
 */
public class DesignCheckResults {

    public static enum RESULT {

        PASSED, FIXED, FAILED, IGNORED
    }

    protected List<DesignCheckResult> results;

    public List<? extends DesignCheckResult> getResults() {
        // This is the stored list, not a copy, so removals through it change this object.
        return results;
    }

    public void setResults(List<DesignCheckResult> results) {
        // The list is kept by reference, so later changes through the caller's list appear here
        // too; a null list makes later calls throw NullPointerException.
        this.results = results;
    }

    public void addResult(DesignCheckResult result) {
        if (result != null) {
            results.add(result);
        }
    }

    public void addResults(DesignCheckResults designCheckResults) {
        // Passing this same object would iterate its own list while adding to it, which ArrayList
        // rejects with ConcurrentModificationException.
        addResults(designCheckResults.getResults());
    }

    public void addResults(List<? extends DesignCheckResult> otherResults) {
        for (DesignCheckResult error : otherResults) {
            addResult(error);
        }
    }

    public void removeResult(DesignCheckResult result) {
        results.remove(result);
    }

    public void clearResults() {
        results.clear();
    }

    public boolean isEmpty() {
        return results.isEmpty();
    }

    public DesignCheckResults() {
        results = new ArrayList<>();
    }

    public DesignCheckResults(List<DesignCheckResult> errors) {
        // The given list is stored as is, not copied, so it is shared with the caller.
        results = errors;
    }

    public List<DesignCheckResult> getErrorsByErrorType(final DesignCheckResult.DESIGN_CHECK_ERROR_TYPE errorType) {
        List<DesignCheckResult> resultsWithErrorType = new ArrayList<>();

        for (DesignCheckResult result : results) {
            // Enum values compare by identity, and a null argument collects only results whose
            // severity is null.
            if (result.getErrorType() == errorType) {
                resultsWithErrorType.add(result);
            }
        }

        return resultsWithErrorType;
    }

    // Collects the results whose class is exactly the given class (subclasses are not included)
    public <T extends DesignCheckResult> List<T> getErrorsByClass(Class<T> classToCollect) {
        List<T> collection = new ArrayList<>();
        for (DesignCheckResult result : results) {
            if (result.getClass().getName().equals(classToCollect.getName()) && result.getClass().equals(classToCollect)) {
                // The cast is unchecked, but the class test just before makes it hold for each
                // added element.
                collection.add((T) result);
            }
        }
        return collection;
    }

    public <T extends DesignCheckResult> boolean containsAnErrorByClass(Class<T> classToCheck) {
        return !getErrorsByClass(classToCheck).isEmpty();
    }

    @Override
    public String toString() {
        List<? extends DesignCheckResult> designCheckResults = getResults();
        if (designCheckResults.isEmpty()) {
            // With no results, the text is Object's default class name and hash.
            return super.toString();
        } else {
            String s = "";
            for (DesignCheckResult designCheckResult : designCheckResults) {
                // One line per result: class simple name, subjects as the list's text, and
                // message, each ended with Constants.eol.
                s += designCheckResult.getClass().getSimpleName()
                        + " Error Subject: " + designCheckResult.getErrorSubjects()
                        + " Error Message: " + designCheckResult.getErrorMessage() + Constants.eol;
            }
            return s;
        }
    }

    public boolean hasErrorAtleastOneErrorResult() {
        for (DesignCheckResult checkResult : getResults()) {
            // A result whose severity is null throws NullPointerException here.
            if (checkResult.getErrorType().equals(DesignCheckResult.DESIGN_CHECK_ERROR_TYPE.ERROR)) {
                return true;
            }
        }

        return false;
    }
}
