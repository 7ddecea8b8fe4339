/*
 * Action bound to the grid icon, mnemonic G and accelerator Alt+G, which works the panel's grid
 * and snapping.
 */
package com.melrivel.viewer2D;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.KeyStroke;

class GridToggleAction extends AbstractAction {
    ViewerPanel panel;
    public GridToggleAction( ViewerPanel panel ) {
        this.panel = panel;
        ImageIcon icon = new ImageIcon(getClass().getResource("/com/melrivel/icons/grid.png"));
        putValue(Action.SHORT_DESCRIPTION, "Toggle the Grid");
        putValue(Action.SMALL_ICON, icon);
        putValue(Action.LARGE_ICON_KEY, icon);
        putValue(Action.MNEMONIC_KEY, KeyEvent.VK_G);
        putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_G, ActionEvent.ALT_MASK));
    }
    
    
    /**
     * Each invocation calls addGrid and then turns snap-to-grid on.
     */
    public void actionPerformed(ActionEvent e) {
        panel.addGrid();
        panel.setSnapToGrid(true);
    }
}
