/*
 * Compares two lists of Thing subjects as unordered collections whose elements match
 * approximately. equals checks that the sizes agree and that each element of either list has some
 * approxEquals partner in the other, using a tolerance of 1e-09 unless one is passed in. For
 * example [a, b] equals [b', a] when a matches a and b matches b'.
 */
package com.melrivel.designcheck;

import com.melrivel.things.Thing;

import java.util.List;

public class ListOfDesignCheckErrorSubjects {

    /**
     * Held by reference; the list is not copied.
     */
    private List<Thing> errorSubjects;

    public ListOfDesignCheckErrorSubjects(List<Thing> errorSubjects) {
        this.errorSubjects = errorSubjects;
    }

    @Override
    public boolean equals(Object obj) {
        return equals(obj, 1e-09);
    }

    public boolean equals(Object obj, double tolerance) {
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        // A null list on either side gives false, even when both are null. Since only sizes and
        // partners are checked, [a, a, b] and [a, b, b] count as equal.
        final ListOfDesignCheckErrorSubjects other = (ListOfDesignCheckErrorSubjects) obj;

        // Containment is checked both ways so that equals stays symmetric
        return ((errorSubjects != null && other.errorSubjects != null)
                && (errorSubjects.size() == other.errorSubjects.size())
                && (contains(other, tolerance) && other.contains(this, tolerance)));
    }

    /**
     * True when every subject of other has a partner in this list; an empty other list gives true,
     * so two empty lists are equal.
     */
    private boolean contains(ListOfDesignCheckErrorSubjects other, double tolerance) {
        if (other == null || other.errorSubjects == null) {
            return false;
        }

        for (Thing errorSubject : other.errorSubjects) {
            if (!containsErrorSubject(errorSubject, tolerance)) {
                return false;
            }
        }

        return true;
    }

    private boolean containsErrorSubject(Thing other, double tolerance) {
        // An empty or null list here has no partner for anything.
        if (errorSubjects == null || errorSubjects.isEmpty()) {
            return false;
        }

        for (Thing errorSubject : errorSubjects) {
            // approxEquals is called on this list's element with the other subject as argument.
            if (errorSubject.approxEquals(other, tolerance)) {
                return true;
            }
        }

        return false;
    }

    @Override
    public int hashCode() {
        int hash = 3;
        // Uses the list's own hashCode, which depends on element order.
        hash = 41 * hash + (this.errorSubjects != null ? this.errorSubjects.hashCode() : 0);
        return hash;
    }
}
