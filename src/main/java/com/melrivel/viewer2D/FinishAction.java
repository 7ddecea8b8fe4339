/*
 * Action that forwards to the panel's finish handler, described as accepting changes and closing,
 * with a finish icon, mnemonic A and accelerator Alt+F.
 */
package com.melrivel.viewer2D;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.KeyStroke;

class FinishAction extends AbstractAction {
    ViewerPanel panel;
    public FinishAction( ViewerPanel panel ) {
        this.panel = panel;
        ImageIcon icon = new ImageIcon(getClass().getResource("/com/melrivel/icons/finish.png"));
        putValue(Action.SHORT_DESCRIPTION, "Accept Changes and Close");
        putValue(Action.SMALL_ICON, icon);
        putValue(Action.LARGE_ICON_KEY, icon);
        putValue(Action.MNEMONIC_KEY, KeyEvent.VK_A);
        putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_F, ActionEvent.ALT_MASK));
    }
    
    public void actionPerformed(ActionEvent e) {
        panel.finishMITAction();
    }
}
