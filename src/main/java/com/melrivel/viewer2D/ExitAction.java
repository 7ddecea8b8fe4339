/*
 * Action that forwards to the panel's exit handler, described as rejecting changes and closing,
 * with mnemonic R and accelerator Alt+Q.
 */
package com.melrivel.viewer2D;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.KeyStroke;

class ExitAction extends AbstractAction {
    ViewerPanel panel;
    public ExitAction( ViewerPanel panel ) {
        this.panel = panel;
        ImageIcon icon = new ImageIcon(getClass().getResource("/com/melrivel/icons/exit.png"));
        putValue(Action.SHORT_DESCRIPTION, "Reject Changes and Close");
        putValue(Action.SMALL_ICON, icon);
        putValue(Action.LARGE_ICON_KEY, icon);
        putValue(Action.MNEMONIC_KEY, KeyEvent.VK_R);
        putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_Q, KeyEvent.ALT_MASK));
    }
    
    public void actionPerformed(ActionEvent e) {
        panel.exitMITAction();
    }
}
