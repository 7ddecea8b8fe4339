/*
 * Callback for listeners told when a selection manager's selection changes.
 */
package com.melrivel.viewer2D;

public interface SelectionChangedListener {
    /**
     * Receives the selection manager whose selection changed, so the new selection can be read
     * from it.
     */
    void onSelectionChanged(SelectionManager selectionManager);
}
