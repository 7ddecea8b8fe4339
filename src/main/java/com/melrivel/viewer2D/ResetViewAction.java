/*
 * Action that asks the panel to reset its view through resetViewMITAction. It uses the zoom-reset
 * icon and mnemonic R, and its accelerator is the R key with no modifier.
 */
package com.melrivel.viewer2D;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.KeyStroke;

class ResetViewAction extends AbstractAction {

    ViewerPanel panel;

    public ResetViewAction(ViewerPanel panel) {
        this.panel = panel;

        ImageIcon icon1 = new ImageIcon(getClass().getResource("/com/melrivel/icons/zoomreset.png"));
        putValue(SHORT_DESCRIPTION, "Reset View");
        putValue(SMALL_ICON, icon1);
        putValue(LARGE_ICON_KEY, icon1);
        putValue(MNEMONIC_KEY, KeyEvent.VK_R);
        putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_R, 0));


    }

    @Override
    public void actionPerformed(ActionEvent e) {

        panel.resetViewMITAction();

    }
}
