/*
 * Action that forwards to the panel's grid sizing handler, with a grid-size icon, mnemonic Z and
 * accelerator Alt+Z.
 */
package com.melrivel.viewer2D;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.KeyStroke;

class GridSizeAction extends AbstractAction {
    ViewerPanel panel;
    public GridSizeAction( ViewerPanel panel ) {
        this.panel = panel;
        ImageIcon icon = new ImageIcon(getClass().getResource("/com/melrivel/icons/gridSize.png"));
        putValue(Action.SHORT_DESCRIPTION, "Size the Grid");
        putValue(Action.SMALL_ICON, icon);
        putValue(Action.LARGE_ICON_KEY, icon);
        putValue(Action.MNEMONIC_KEY, KeyEvent.VK_Z);
        putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_Z, ActionEvent.ALT_MASK));
    }
    
    public void actionPerformed(ActionEvent e) {
        panel.changeGridSize();
    }
}
