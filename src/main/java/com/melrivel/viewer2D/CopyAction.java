/*
 * Action that forwards to the panel's copy handler, carrying a copy icon, the C mnemonic and the
 * Ctrl+C accelerator.
 */
package com.melrivel.viewer2D;

import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.KeyStroke;

class CopyAction extends AbstractAction {
    ViewerPanel panel;
    public CopyAction( ViewerPanel panel ) {
        this.panel = panel;
        // The icon is loaded from the classpath when the action is built, and the same image
        // serves as both small and large icon.
        ImageIcon icon = new ImageIcon(getClass().getResource("/com/melrivel/icons/copy.png"));
        putValue(Action.SHORT_DESCRIPTION, "Copy Selected Objects");
        putValue(Action.SMALL_ICON, icon);
        putValue(Action.LARGE_ICON_KEY, icon);
        putValue(Action.MNEMONIC_KEY, KeyEvent.VK_C);
        putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_C, InputEvent.CTRL_MASK));
    }
    
    public void actionPerformed(ActionEvent e) {
        panel.copyMITAction();
    }
}
