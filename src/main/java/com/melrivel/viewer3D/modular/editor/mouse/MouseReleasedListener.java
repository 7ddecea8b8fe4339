/*
 * Callback for mouse releases that receives the AWT MouseEvent, button included.
 */
package com.melrivel.viewer3D.modular.editor.mouse;

import java.awt.event.MouseEvent;

public interface MouseReleasedListener {

    public abstract void onMouseReleased(MouseEvent evt);

}
