/*
 * Callback that receives the mouse event and position, not the selectable, when the selectable
 * under the mouse changes.
 */
package com.melrivel.viewer2D.modular.editor.listeners;

import java.awt.event.MouseEvent;

public interface SelectableUnderMouseChangedListener {
    /**
     * Receives the popup gesture and the unsnapped mouse position in inches.
     */
    void onSelectableUnderMouseChanged(MouseEvent me, double[] selectableMousePos);
}
