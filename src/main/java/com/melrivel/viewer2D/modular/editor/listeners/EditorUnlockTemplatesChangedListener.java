/*
 * Callback for listeners told when template locking in an editor is switched.
 */
package com.melrivel.viewer2D.modular.editor.listeners;

public interface EditorUnlockTemplatesChangedListener {
    /**
     * True when template objects may now be selected and edited.
     */
    void onUnlockTemplatesChanged(boolean isUnlocked);
}
