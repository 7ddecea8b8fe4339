/*
 * Callback interface with two no-argument notifications, one after a place and one after a cut.
 */
package com.melrivel.viewer2D.modular.editor.listeners;

public interface Viewer2DParentChangedListener {
    public void updateThingToDrawAfterPlace();
    public void updateThingToDrawAfterCut();
}
