/*
 * Swing action that asks the given ViewerPanel to start a new assembly through newMITAction. The
 * constructor sets the tooltip, the same icon for the small and large slots, mnemonic N and the
 * Alt+N accelerator; it sets no NAME, so controls built from it show only the icon.
 */
package com.melrivel.viewer2D;

import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.KeyStroke;

class NewAction extends AbstractAction {

    ViewerPanel panel;

    public NewAction(ViewerPanel panel) {
        this.panel = panel;

        ImageIcon icon1 = new ImageIcon(getClass().getResource("/com/melrivel/icons/new.png"));
        putValue(SHORT_DESCRIPTION, "New Assembly");
        putValue(SMALL_ICON, icon1);
        putValue(LARGE_ICON_KEY, icon1);
        putValue(MNEMONIC_KEY, KeyEvent.VK_N);
        putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_N, InputEvent.ALT_MASK));


    }

    @Override
    public void actionPerformed(ActionEvent e) {

        panel.newMITAction();

    }
}
