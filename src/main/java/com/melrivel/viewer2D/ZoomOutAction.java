/*
 * Swing action that calls the panel's zoomOutMITAction, with the zoom-out icon at small and large
 * sizes and mnemonic O.
 */
package com.melrivel.viewer2D;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;

class ZoomOutAction extends AbstractAction {

    ViewerPanel panel;

    public ZoomOutAction(ViewerPanel panel) {
        super();
        this.panel = panel;

        ImageIcon icon = new ImageIcon(this.getClass().getResource("/com/melrivel/icons/zoomout.png"));

        putValue(SHORT_DESCRIPTION, "Zoom Out");
        putValue(SMALL_ICON, icon);
        putValue(LARGE_ICON_KEY, icon);
        // No accelerator is set, so this fires only through its menu item or button.
        putValue(MNEMONIC_KEY, KeyEvent.VK_O);
    }

    public void actionPerformed(ActionEvent e) {
        panel.zoomOutMITAction();
    }
}
