/*
 * Callback receiving the new hovered solid when the hover target changes.
 */
package com.melrivel.viewer3D.modular.editor.listeners;

import com.melrivel.things.solids.SelectedSolid;

public interface HoverObjectChangedListener {
    public void onHoverObjChanged( SelectedSolid newHoverObj );
}
