/*
 * Action that forwards to the panel's snap-to-grid toggle, with a grid-snap icon, mnemonic S and
 * accelerator Alt+S.
 */
package com.melrivel.viewer2D;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.KeyStroke;

class GridSnapAction extends AbstractAction {
    ViewerPanel panel;
    public GridSnapAction( ViewerPanel panel ) {
        this.panel = panel;
        ImageIcon icon = new ImageIcon(getClass().getResource("/com/melrivel/icons/gridSnap.png"));
        putValue(Action.SHORT_DESCRIPTION, "Snap to Grid");
        putValue(Action.SMALL_ICON, icon);
        putValue(Action.LARGE_ICON_KEY, icon);
        putValue(Action.MNEMONIC_KEY, KeyEvent.VK_S);
        putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_S, ActionEvent.ALT_MASK));
    }
    
    public void actionPerformed(ActionEvent e) {
        panel.toggleSnapToGrid();
    }
}
