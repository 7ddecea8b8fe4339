/*
 * Checked exception carrying only a message, for an upgrade to a newer template revision that
 * could not be done.
 */
package com.melrivel.formula.revisions;

/**
 * An upgrade of a part to a newer template revision could not be carried out.
 */
public class RevisionFailedException extends Exception {

    public RevisionFailedException(String message) {
        super(message);
    }
}
