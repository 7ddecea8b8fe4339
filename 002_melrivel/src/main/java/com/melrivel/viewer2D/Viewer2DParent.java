/*
 * Callback type the editor windows pass to ViewerPanel; declares onEdited.
 */
package com.melrivel.viewer2D;

public interface Viewer2DParent {
    void onEdited();
}
