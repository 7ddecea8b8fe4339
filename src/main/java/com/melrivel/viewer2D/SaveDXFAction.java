/*
 * Toolbar action that passes clicks on its icon straight to the panel's DXF save, so the panel,
 * set once in the constructor, is the only state it keeps.
 */
package com.melrivel.viewer2D;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;

/**
 * Icon-only toolbar action with mnemonic D and no accelerator key.
 */
class SaveDXFAction extends AbstractAction {

    ViewerPanel panel;

    public SaveDXFAction(ViewerPanel panel) {
        this.panel = panel;

        // One icon serves as both the small and the large icon.
        ImageIcon icon1 = new ImageIcon(getClass().getResource("/com/melrivel/icons/saveDxf.png"));
        putValue(SHORT_DESCRIPTION, "Save Assembly as DXF");
        putValue(SMALL_ICON, icon1);
        putValue(LARGE_ICON_KEY, icon1);
        putValue(MNEMONIC_KEY, KeyEvent.VK_D);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // All saving work is left to the panel.
        panel.saveDXFAction();
    }
}
