/*
 * Change type that receives both the old and the new object and copies something between them in
 * modify; the arguments are untyped, so each subclass checks what it is given.
 */
package com.melrivel.formula.revisions;

/**
 * A change that carries something from the old revision of a thing over to the new one.
 */
public abstract class AbstractRevisionTransfer extends AbstractRevisionChange {

    public AbstractRevisionTransfer(Integer version) {
        super(version);
    }

    protected AbstractRevisionTransfer(AbstractRevisionTransfer oldChange) {
        super(oldChange);
    }

    /**
     * @return a message for the user, or null when there is nothing to tell
     */
    public abstract String modify(Object fromO, Object toO);
}
