/*
 * Action that forwards to the panel's cut handler, carrying a cut icon, the X mnemonic and the
 * Ctrl+X accelerator.
 */
package com.melrivel.viewer2D;

import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.KeyStroke;

class CutAction extends AbstractAction {
    ViewerPanel panel;
    public CutAction( ViewerPanel panel ) {
        this.panel = panel;
        // The icon is loaded from the classpath when the action is built, and the same image
        // serves as both small and large icon.
        ImageIcon icon = new ImageIcon(getClass().getResource("/com/melrivel/icons/cut.png"));
        putValue(Action.SHORT_DESCRIPTION, "Cut Selected Objects");
        putValue(Action.SMALL_ICON, icon);
        putValue(Action.LARGE_ICON_KEY, icon);
        putValue(Action.MNEMONIC_KEY, KeyEvent.VK_X);
        putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_X, InputEvent.CTRL_MASK));
    }
    
    public void actionPerformed(ActionEvent e) {
        panel.cutMITAction();
    }
}
