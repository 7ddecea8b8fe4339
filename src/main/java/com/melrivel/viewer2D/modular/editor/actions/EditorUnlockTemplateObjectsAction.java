/*
 * Toggles whether the editor's canvas lets template objects be edited, then tells every registered
 * listener the new state. Listeners are kept in registration order in a list owned by this action,
 * and each toggle calls all of them with the value read back from the canvas.
 */
package com.melrivel.viewer2D.modular.editor.actions;

import com.melrivel.viewer2D.modular.canvas.Canvas;
import com.melrivel.viewer2D.modular.editor.Editor;
import com.melrivel.viewer2D.modular.editor.listeners.EditorUnlockTemplatesChangedListener;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

public class EditorUnlockTemplateObjectsAction extends EditorAction {

    /**
     * Holds each listener at most once and is filled only through
     * addUnlockTemplatesChangedListener.
     */
    private final List<EditorUnlockTemplatesChangedListener> unlockTemplatesChangedListeners;

    public EditorUnlockTemplateObjectsAction(Editor editor) {
        super(editor);

        setShortDescription("Unlock Template Objects for this Editor");
        setName("Unlock Template");

        unlockTemplatesChangedListeners = new ArrayList<EditorUnlockTemplatesChangedListener>();
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // With no editor or no canvas the action does nothing and no listener is called.
        if (null != editor) {
            if (null != editor.getCanvas()) {
                Canvas canvas = editor.getCanvas();
                canvas.setTemplatesUnlocked(!canvas.isTemplatesUnlocked());
                // Reads the flag back from the canvas rather than reusing the negated value, so
                // listeners get what the canvas actually holds.
                fireUnlockTemplatesChangedListeners(canvas.isTemplatesUnlocked());
            }
        }
    }

    public void addUnlockTemplatesChangedListener(EditorUnlockTemplatesChangedListener listener) {
        // Null and already-registered listeners are ignored, so registering the same listener
        // twice still gives one call per toggle.
        if (null != listener && !unlockTemplatesChangedListeners.contains(listener)) {
            unlockTemplatesChangedListeners.add(listener);
        }
    }

    public void fireUnlockTemplatesChangedListeners(boolean isUnlocked) {
        for (EditorUnlockTemplatesChangedListener listener : unlockTemplatesChangedListeners) {
            listener.onUnlockTemplatesChanged(isUnlocked);
        }
    }
}
