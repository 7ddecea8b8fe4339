/*
 * Action on the Escape key with mnemonic E. It returns the panel to move mode with setMoveMode,
 * then drops the current selection with clearSelectedObject.
 */
package com.melrivel.viewer2D;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.KeyStroke;

class ResetModeAction extends AbstractAction {

    ViewerPanel panel;

    public ResetModeAction(ViewerPanel panel) {
        this.panel = panel;

        putValue(NAME, "Reset Mode");
        putValue(SHORT_DESCRIPTION, "Reset Mode");
        putValue(MNEMONIC_KEY, KeyEvent.VK_E);
        putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0));

    }

    @Override
    public void actionPerformed(ActionEvent e) {

        panel.setMoveMode();
        panel.clearSelectedObject();

    }
}
