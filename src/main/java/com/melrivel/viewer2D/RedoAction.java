/*
 * Action that calls the panel's redo. It shows a redo icon, uses mnemonic R and fires on Ctrl+Y.
 */
package com.melrivel.viewer2D;

import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.KeyStroke;

class RedoAction extends AbstractAction {

    ViewerPanel panel;

    public RedoAction(ViewerPanel panel) {
        this.panel = panel;

        ImageIcon icon1 = new ImageIcon(getClass().getResource("/com/melrivel/icons/redo.png"));
        putValue(SHORT_DESCRIPTION, "Redo Last Action");
        putValue(SMALL_ICON, icon1);
        putValue(LARGE_ICON_KEY, icon1);
        putValue(MNEMONIC_KEY, KeyEvent.VK_R);
        putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_Y, InputEvent.CTRL_MASK));

        // Starts disabled; until something enables it, controls built from it are greyed out and
        // do not trigger actionPerformed.
        setEnabled(false);

    }

    @Override
    public void actionPerformed(ActionEvent ev) {
        panel.redo();
    }
}
