/*
 * Action that passes saving the assembly to the panel's saveMITAction. The constructor sets the
 * tooltip, the save icon for the small and large slots, mnemonic S and the Alt+S accelerator; with
 * no NAME set, buttons built from it show the icon only.
 */
package com.melrivel.viewer2D;

import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.KeyStroke;

class SaveAction extends AbstractAction {

    ViewerPanel panel;

    public SaveAction(ViewerPanel panel) {

        this.panel = panel;


        ImageIcon icon1 = new ImageIcon(getClass().getResource("/com/melrivel/icons/save.png"));
        putValue(SHORT_DESCRIPTION, "Save Assembly");
        putValue(SMALL_ICON, icon1);
        putValue(LARGE_ICON_KEY, icon1);
        putValue(MNEMONIC_KEY, KeyEvent.VK_S);
        putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_S, InputEvent.ALT_MASK));



    }

    @Override
    public void actionPerformed(ActionEvent e) {
        panel.saveMITAction();
    }
}
