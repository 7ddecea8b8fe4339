/*
 * Swing action that passes a paste request to the panel's pasteMITAction, with a paste icon,
 * mnemonic V and the Ctrl+V accelerator.
 */
package com.melrivel.viewer2D;

import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.KeyStroke;

class PasteAction extends AbstractAction {

    ViewerPanel panel;

    public PasteAction(ViewerPanel panel) {
        this.panel = panel;

        ImageIcon icon1 = new ImageIcon(getClass().getResource("/com/melrivel/icons/paste.png"));
        putValue(SHORT_DESCRIPTION, "Paste From Clipboard");
        putValue(SMALL_ICON, icon1);
        putValue(LARGE_ICON_KEY, icon1);
        putValue(MNEMONIC_KEY, KeyEvent.VK_V);
        putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_V, InputEvent.CTRL_MASK));

        // Starts disabled, so menu items and buttons built from it stay greyed out until a caller
        // enables it.
        setEnabled(false);

    }

    @Override
    public void actionPerformed(ActionEvent e) {

        panel.pasteMITAction();
    }
}
