/*
 * Keeps an ordered list of GLContextItem entries keyed by integer ID and lets callers look entries
 * up by ID or by GLContext. Adding ignores an ID already present, and getNextID derives the next
 * ID from the last entry. A failed lookup logs an error and returns null, or -1 from getIDFor.
 */
package com.melrivel.viewer.rendering.gl;

import com.melrivel.logger.Logger;
import com.melrivel.utils.ListHelpers;

import java.util.ArrayList;
import java.util.List;

import javax.media.opengl.GLContext;

public class GLContextItemList {

    private final List<GLContextItem> contextItems = new ArrayList<>();

    /**
     * Only the ID is checked for duplicates, so the same GLContext can be stored under two IDs.
     */
    public void addContextItem(GLContext context, int contextID) {
        if (!hasContextItemByID(contextID)) {
            contextItems.add(new GLContextItem(context, contextID));
        }
    }

    /**
     * Scans from the end and removes only the last entry with that ID; an unknown ID leaves the
     * list unchanged.
     */
    public void removeContextItemByID(int contextID) {
        int idx = contextItems.size();
        while (--idx >= 0) {
            final GLContextItem contextItem = contextItems.get(idx);
            if (contextItem.getContextID() == contextID) {
                contextItems.remove(idx);
                return;
            }
        }
    }

    private boolean hasContextItemByID(int contextID) {
        for (GLContextItem contextItem : contextItems) {
            if (contextItem.getContextID() == contextID) {
                return true;
            }
        }
        return false;
    }

    private boolean hasContextItem(GLContext context) {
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

    public GLContextItem getContextItem(GLContext context) {
        for (GLContextItem contextItem : contextItems) {
            if (contextItem.getContext().equals(context)) {
                return contextItem;
            }
        }
        Logger.getInstance().addEntry("error", "Could not find GLContextItem with Context: " + context.toString());
        return null;
    }

    /**
     * Uses the last entry's ID plus one, not the largest ID. With IDs 0, 1, 2 it returns 3, and
     * after 2 is removed it returns 2 again, so a removed ID can be handed out a second time.
     */
    public int getNextID() {
        if (contextItems.isEmpty()) {
            return 0;
        }
        return ListHelpers.getLast(contextItems).getContextID() + 1;
    }

    /**
     * A missing context is logged twice, once by getContextItem and once here, and -1 is returned;
     * GLContextItemStack.pushContextItem rejects that value.
     */
    public int getIDFor(GLContext context) {
        final GLContextItem contextItem = getContextItem(context);
        if (contextItem != null) {
            return contextItem.getContextID();
        } else {
            Logger.getInstance().addEntry("error", "Could not find GLContextItem for GLContext: " + context.toString());
            return -1;
        }
    }
}
