/*
 * Tracks GLContext entries as a stack whose top is meant to be the current context.
 * pushContextItem releases the old top, makes the new entry current and then pushes it.
 * destroyContextByID destroys an entry anywhere in the stack, removes it and makes the new top
 * current. Lookups by ID or by context scan from bottom to top and log an error when nothing
 * matches.
 */
package com.melrivel.viewer.rendering.gl;

import com.melrivel.logger.Logger;

import java.util.Stack;

import javax.media.opengl.GLContext;

public class GLContextItemStack {

    private final Stack<GLContextItem> contextItems = new Stack<>();

    /**
     * Appends to the top without releasing the previous top or making the new context current, and
     * skips IDs already present.
     */
    public void addContextItemByID(GLContext context, int contextID) {
        if (!hasContextItemByID(contextID)) {
            contextItems.add(new GLContextItem(context, contextID));
        }
    }

    /**
     * -1 is the value GLContextItemList.getIDFor returns for an unknown context, so such a push is
     * logged and dropped. Duplicate IDs are not checked here, unlike in addContextItemByID.
     */
    public void pushContextItem(GLContext context, int contextID) {
        if (contextID == -1) {
            Logger.getInstance().addEntry("error", "Invalid GLContext: ID = -1");
            return;
        }
        if (!contextItems.isEmpty()) {
            contextItems.peek().release();
        }
        final GLContextItem contextItem = new GLContextItem(context, contextID);
        contextItem.makeCurrent();
        contextItems.push(contextItem);
    }

    /**
     * Both throw EmptyStackException on an empty stack. Popping neither releases the removed
     * context nor makes the one below current.
     */
    public GLContextItem peekAtLast() {
        return contextItems.peek();
    }

    public GLContextItem popLastContextItem() {
        return contextItems.pop();
    }

    public boolean hasContextItemByID(int contextID) {
        for (GLContextItem contextItem : contextItems) {
            if (contextItem.getContextID() == contextID) {
                return true;
            }
        }
        return false;
    }

    public boolean hasContextItem(GLContext context) {
        for (GLContextItem contextItem : contextItems) {
            if (contextItem.getContext().equals(context)) {
                return true;
            }
        }
        return false;
    }

    public GLContextItem getContextItemByID(int contextID) {
        for (GLContextItem contextItem : contextItems) {
            if (contextItem.getContextID() == contextID) {
                return contextItem;
            }
        }
        Logger.getInstance().addEntry("error", "Could not find GLContextItem with ID: " + contextID);
        return null;
    }

    /**
     * getContextItemByID returns the lowest entry with that ID. remove then drops that same
     * object, because GLContextItem keeps Object identity equality. An unknown ID is only logged.
     */
    public void destroyContextByID(int contextID) {
        final GLContextItem contextItem = getContextItemByID(contextID);
        if (contextItem != null) {
            contextItem.destroy();
            contextItems.remove(contextItem);
            if (!contextItems.isEmpty()) {
                contextItems.peek().makeCurrent();
            }
        }
    }

    public GLContextItem getContextItem(GLContext context) {
        for (GLContextItem contextItem : contextItems) {
            if (contextItem.getContext().equals(context)) {
                return contextItem;
            }
        }
        Logger.getInstance().addEntry("error", "Could not find GLContextItem with Context: " + context.toString());
        return null;
    }
}
