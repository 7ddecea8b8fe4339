/*
 * Action that forwards to the panel's load handler for reading an assembly from a file, with an
 * open icon, mnemonic L and accelerator Ctrl+L.
 */
package com.melrivel.viewer2D;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.KeyStroke;

class LoadAction extends AbstractAction {
    ViewerPanel panel;
    public LoadAction( ViewerPanel panel ) {
        this.panel = panel;
        ImageIcon icon = new ImageIcon(getClass().getResource("/com/melrivel/icons/open.png"));
        putValue(Action.SHORT_DESCRIPTION, "Loao Assembly from File");
        putValue(Action.SMALL_ICON, icon);
        putValue(Action.LARGE_ICON_KEY, icon);
        putValue(Action.MNEMONIC_KEY, KeyEvent.VK_L);
        putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_L, ActionEvent.CTRL_MASK));
    }
    
    public void actionPerformed(ActionEvent e) {
        panel.loadMITAction();
    }
}
