/*
 * Swing action for showing cutout objects, with mnemonic C and Alt+C as its accelerator; pressing
 * it only asks the panel to run checkShows.
 */
package com.melrivel.viewer2D;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.KeyStroke;

class ViewCutout extends AbstractAction {

    ViewerPanel panel;

    public ViewCutout(ViewerPanel panel) {
        super();
        this.panel = panel;
        putValue(SHORT_DESCRIPTION, "Show Cutouts");
        putValue(LONG_DESCRIPTION, "Display Cutout type objects ");
        putValue(MNEMONIC_KEY, KeyEvent.VK_C);
        putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_C, ActionEvent.ALT_MASK));
    }

    public void actionPerformed(ActionEvent e) {
        // No state is kept here, so the result depends wholly on checkShows.
        panel.checkShows();
    }
}
