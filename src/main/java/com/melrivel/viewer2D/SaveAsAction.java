/*
 * Action that passes to the panel's saveAsMITAction, bound to Alt+A with mnemonic A and the
 * save-as icon. Like SaveAction it sets no NAME value, so controls created from it carry only the
 * icon and tooltip.
 */
package com.melrivel.viewer2D;

import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.KeyStroke;

class SaveAsAction extends AbstractAction {

    ViewerPanel panel;

    public SaveAsAction(ViewerPanel panel) {

        this.panel = panel;

        ImageIcon icon1 = new ImageIcon(getClass().getResource("/com/melrivel/icons/saveas.png"));
        putValue(SHORT_DESCRIPTION, "Save Assembly");
        putValue(SMALL_ICON, icon1);
        putValue(LARGE_ICON_KEY, icon1);
        putValue(MNEMONIC_KEY, KeyEvent.VK_A);
        putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_A, InputEvent.ALT_MASK));


    }

    @Override
    public void actionPerformed(ActionEvent e) {
        panel.saveAsMITAction();
    }
}
