/*
 * Callback for listeners told when an editor's root thing is replaced.
 */
package com.melrivel.viewer2D.modular.editor.listeners;

import com.melrivel.things.Thing;

public interface EditorRootThingChangedListener {
    /**
     * Receives the thing the editor now draws.
     */
    void onRootThingChanged(Thing newRootThing);
}
