/*
 * Swing action that calls the panel's undo method, with the undo icon at both small and large
 * sizes, mnemonic U and Ctrl+Z as its accelerator.
 */
package com.melrivel.viewer2D;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.KeyStroke;

class UndoAction extends AbstractAction {

    ViewerPanel panel;

    public UndoAction(ViewerPanel panel) {
        super();
        this.panel = panel;

        ImageIcon icon = new ImageIcon(this.getClass().getResource("/com/melrivel/icons/undo.png"));

        putValue(SHORT_DESCRIPTION, "Undo Last Action");
        putValue(SMALL_ICON, icon);
        putValue(LARGE_ICON_KEY, icon);

        // set keyboard shortcuts and tooltips
        putValue(MNEMONIC_KEY, KeyEvent.VK_U);
        putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_Z, ActionEvent.CTRL_MASK));
        // Starts disabled, so buttons and menu items built from it stay greyed until
        // setEnabled(true) is called elsewhere.
        setEnabled(false);
    }

    public void actionPerformed(ActionEvent e) {
        panel.undo();
    }
}
