/*
 * Change type applied in place to one Revisionable through modify, whose returned text, if any, is
 * for the user; the copy constructor keeps the version.
 */
package com.melrivel.formula.revisions;

/**
 * A change made in place on the thing being upgraded.
 */
public abstract class AbstractRevisionModification extends AbstractRevisionChange {

    public AbstractRevisionModification(Integer version) {
        super(version);
    }

    protected AbstractRevisionModification(AbstractRevisionModification oldChange) {
        super(oldChange);
    }

    /**
     * @return a message for the user, or null when there is nothing to tell
     */
    public abstract String modify(Revisionable revisionable);
}
