/*
 * Callback receiving the new root thing when the editor's root changes.
 */
package com.melrivel.viewer3D.modular.editor.listeners;

import com.melrivel.things.Thing3D;

public interface RootThing3DChangeListener {
    public void onRootThing3DChange(Thing3D root3DThing);
}
