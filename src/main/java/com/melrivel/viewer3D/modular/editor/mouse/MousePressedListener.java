/*
 * Callback for mouse presses that receives the AWT MouseEvent itself.
 */
package com.melrivel.viewer3D.modular.editor.mouse;

import java.awt.event.MouseEvent;

public interface MousePressedListener {

    public abstract void onMousePressed(MouseEvent evt);

}
