/*
 * Base for handlers that each decide which design check results they take and what to do with
 * them, returning CONTINUE or BREAK to steer ResultHandlerManager. Subclasses get helpers that
 * undo the editor's held item or detach a 2D subject from its parent.
 */
package com.melrivel.designcheck;

import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.viewer2D.modular.editor.IsEditor;

public abstract class ResultHandler {

    protected DesignCheckResult designCheckResult = new DesignCheckResult();

    public abstract DesignCheckResult getDesignCheckResult();

    public enum HANDLER_CHAIN_COMMAND {

        CONTINUE, BREAK
    }

    public abstract boolean canHandleResult(DesignCheckResult result);

    public abstract HANDLER_CHAIN_COMMAND handleResult(DesignCheckResult result);

    protected void rejectErrorSubject(IsEditor isEditor) {
        if (designCheckResult instanceof DesignCheckResult) {
            isEditor.undoHeldItem();
        }
    }

    protected void removeErrorSubject(Thing2D errorSubject) {
        errorSubject.removeFromParent();
    }
}
