/*
 * Represents one design check finding: a severity, a message, the Thing subjects it refers to, and
 * how the finding was later handled. Every constructor starts the handling state at NONE. Subjects
 * enter only through addErrorSubject, which drops nulls and duplicates, so the list holds distinct
 * subjects in the order they were first added. equals needs matching severity and message, then
 * uses ListOfDesignCheckErrorSubjects to match subjects in any order within a tolerance of 1e-08.
 * sameErrorSameSubject ignores the message and compares subjects with their own equals.
 */
package com.melrivel.designcheck;

import com.melrivel.logger.Logger;
import com.melrivel.things.Thing;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the result of a design check
 */
public class DesignCheckResult {

    /**
     * What type of error the design check error represents
     */
    public enum DESIGN_CHECK_ERROR_TYPE {

        /**
         * NONE is the severity a result gets from the no-argument constructor.
         */
        NONE, ERROR, WARNING
    }

    public enum DESIGN_CHECK_HANDLED_TYPE {

        /**
         * NONE means no outcome has been chosen yet, which is what hasHandledTypeSet checks for.
         */
        ACCEPTED, REJECTED, CUT, NONE;

        /**
         * NONE has no label: it reaches the default branch, which logs an entry and returns an
         * empty string.
         */
        public String getString() {
            switch (this) {
                case ACCEPTED:
                    return "Accept";
                case REJECTED:
                    return "Reject";
                case CUT:
                    return "Cut";
                default:
                    Logger.getInstance().addEntry("silly", "Programmer forgot case!");
                    return "";
            }
        }
    }
    // Variables
    protected DESIGN_CHECK_ERROR_TYPE errorType;
    protected String errorMessage;
    /**
     * Distinct, non-null subjects kept in first-added order, so getFirstErrorSubject returns the
     * earliest one still present.
     */
    private final List<Thing> errorSubjects;
    private DESIGN_CHECK_HANDLED_TYPE handledType;

    /**
     * Constructor
     */
    public DesignCheckResult() {
        this.errorType = DESIGN_CHECK_ERROR_TYPE.NONE;
        // With an empty message, isEmpty reports true until a non-empty message is set.
        this.errorMessage = "";

        this.errorSubjects = new ArrayList<>();

        this.handledType = DESIGN_CHECK_HANDLED_TYPE.NONE;
    }

    public DesignCheckResult(DESIGN_CHECK_ERROR_TYPE errorType, String errorMessage) {
        this.errorType = errorType;
        this.errorMessage = errorMessage;
        this.errorSubjects = new ArrayList<>();
        this.handledType = DESIGN_CHECK_HANDLED_TYPE.NONE;
    }

    public DesignCheckResult(DESIGN_CHECK_ERROR_TYPE errorType, String errorMessage, Thing errorSubject) {
        this.errorType = errorType;
        this.errorMessage = errorMessage;
        this.errorSubjects = new ArrayList<>();
        this.handledType = DESIGN_CHECK_HANDLED_TYPE.NONE;

        // Going through addErrorSubject means a null subject leaves the list empty rather than
        // holding null.
        addErrorSubject(errorSubject);
    }

    public DesignCheckResult(DesignCheckResult other) {
        this.errorType = other.errorType;
        this.errorMessage = other.errorMessage;
        // The copy gets its own list holding the same Thing references, so adding or removing
        // subjects on one result does not change the other's list.
        this.errorSubjects = new ArrayList<>(other.errorSubjects);
        this.handledType = other.handledType;
    }

    public DesignCheckResult copy() {
        return new DesignCheckResult();
    }

    /**
     * Gets the type of the error
     *
     * @return Error type
     */
    public DESIGN_CHECK_ERROR_TYPE getErrorType() {
        return errorType;
    }

    public void setErrorType(DESIGN_CHECK_ERROR_TYPE errorType) {
        this.errorType = errorType;
    }

    /**
     * Gets the error message
     *
     * @return Error message
     */
    public String getErrorMessage() {
        return errorMessage;
    }

    /**
     * Sets the error message but only if it was not an empty string.
     *
     * @param errorMessage
     */
    public void setErrorMessage(String errorMessage) {
        // A null argument throws NullPointerException here, and an empty one keeps the old
        // message, so the setter can never clear a message once one is set.
        if (!errorMessage.isEmpty()) {
            this.errorMessage = errorMessage;
        } else {
            Logger.getInstance().addEntry("silly", "Can't set an empty error message.");
        }
    }

    /**
     * Gets the error subjects
     *
     * @return Error subjects
     */
    public List<? extends Thing> getErrorSubjects() {
        // The internal list itself is returned, not a copy; the wildcard type stops callers adding
        // subjects through it, but removals made through it show up here.
        return errorSubjects;
    }

    /**
     * Adds an error subject to the error subjects
     *
     * @param errorSubject
     */
    public final void addErrorSubject(Thing errorSubject) {
        // contains relies on Thing.equals and scans the whole list, so two subjects that are equal
        // by equals are stored only once.
        if (errorSubject != null && !errorSubjects.contains(errorSubject)) {
            errorSubjects.add(errorSubject);
        }
    }

    public void addAllErrorSubjects(List<? extends Thing> otherSubjects) {
        for (Thing otherSubject : otherSubjects) {
            // Each subject passes the same null and duplicate filter, so a list like [a, null, a,
            // b] adds only a and b.
            addErrorSubject(otherSubject);
        }
    }

    public void removeErrorSubject(Thing errorSubject) {
        // Because duplicates are never stored, removing one match removes the subject entirely; an
        // absent subject leaves the list unchanged.
        errorSubjects.remove(errorSubject);
    }

    public void clearErrorSubjects() {
        errorSubjects.clear();
    }

    public boolean hasOneErrorSubject() {
        return errorSubjects.size() == 1;
    }

    /**
     * Gets the first error subject, or null if there are none.
     *
     * @return
     */
    public Thing getFirstErrorSubject() {
        if (!errorSubjects.isEmpty()) {
            return errorSubjects.get(0);
        }

        return null;
    }

    /**
     * Checks if there are no error subjects or no error message
     *
     * @return True / False
     */
    public boolean isEmpty() {
        // Either part missing is enough: a result with message "x" but no subjects counts as
        // empty.
        return (errorSubjects == null || errorSubjects.isEmpty()
                || errorMessage == null || errorMessage.isEmpty());
    }

    @Override
    public String toString() {
        // Subjects and handling state are left out of this text.
        return "DesignCheckError{" + "errorType=" + getErrorType() + ", errorMessage=" + getErrorMessage() + '}';
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        // The exact runtime class must match, so a subclass instance never equals a plain
        // DesignCheckResult.
        if (getClass() != obj.getClass()) {
            return false;
        }
        final DesignCheckResult other = (DesignCheckResult) obj;
        if (this.errorType != other.errorType) {
            return false;
        }
        if ((this.errorMessage == null) ? (other.errorMessage != null) : !this.errorMessage.equals(other.errorMessage)) {
            return false;
        }

        // The wrapper compares subjects as unordered collections, with the 1e-08 tolerance passed
        // below instead of its default.
        ListOfDesignCheckErrorSubjects subjectsInThis = new ListOfDesignCheckErrorSubjects(this.errorSubjects);
        ListOfDesignCheckErrorSubjects subjectsInOther = new ListOfDesignCheckErrorSubjects(other.errorSubjects);
        return subjectsInThis.equals(subjectsInOther, 1e-08);
    }

    public boolean sameErrorSameSubject(Object obj) {
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        final DesignCheckResult other = (DesignCheckResult) obj;
        if (this.errorType != other.errorType) {
            return false;
        }
        // Subjects are distinct, so equal sizes plus containsAll means the same subjects in any
        // order, e.g. [a, b] and [b, a] match.
        if (this.errorSubjects.size() != other.errorSubjects.size()) {
            return false;
        }

        return this.errorSubjects.containsAll(other.errorSubjects);
    }

    @Override
    public int hashCode() {
        int hash = 7;
        hash = 97 * hash + (this.errorType != null ? this.errorType.hashCode() : 0);
        hash = 97 * hash + (this.errorMessage != null ? this.errorMessage.hashCode() : 0);
        hash = 97 * hash + (this.errorSubjects != null ? this.errorSubjects.hashCode() : 0);
        return hash;
    }

    public DESIGN_CHECK_HANDLED_TYPE getHandledType() {
        return handledType;
    }

    public void setHandledType(DESIGN_CHECK_HANDLED_TYPE handledType) {
        this.handledType = handledType;
    }

    public void setHandledType(int returnValue) {
        // 0 accepts, 1 rejects, anything else cuts
        if (returnValue == 0) {
            handledType = DESIGN_CHECK_HANDLED_TYPE.ACCEPTED;
        } else if (returnValue == 1) {
            handledType = DESIGN_CHECK_HANDLED_TYPE.REJECTED;
        } else {
            // Any code other than 0 or 1 ends here; for example 2 and -1 both give CUT.
            handledType = DESIGN_CHECK_HANDLED_TYPE.CUT;
        }
    }

    public boolean hasHandledTypeSet() {
        return handledType != DESIGN_CHECK_HANDLED_TYPE.NONE;
    }
}
