/*
 * Swing action that calls the panel's zoomInMITAction, with the zoom icon at small and large sizes
 * and mnemonic Z.
 */
package com.melrivel.viewer2D;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;

class ZoomInAction extends AbstractAction {

    ViewerPanel panel;

    public ZoomInAction(ViewerPanel panel) {
        super();
        this.panel = panel;

        ImageIcon icon = new ImageIcon(this.getClass().getResource("/com/melrivel/icons/zoom2.png"));

        putValue(SHORT_DESCRIPTION, "Zoom In");
        putValue(SMALL_ICON, icon);
        putValue(LARGE_ICON_KEY, icon);
        // Only a mnemonic is set; unlike undo, this action has no keyboard accelerator.
        putValue(MNEMONIC_KEY, KeyEvent.VK_Z);
    }

    public void actionPerformed(ActionEvent e) {
        panel.zoomInMITAction();
    }
}
