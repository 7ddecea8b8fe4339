/*
 * Swing action for showing silkscreen objects, with mnemonic S and Alt+S as its accelerator;
 * firing it just runs the panel's checkShows.
 */
package com.melrivel.viewer2D;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.KeyStroke;

class ViewSilkscreen extends AbstractAction {

    ViewerPanel panel;

    public ViewSilkscreen(ViewerPanel panel) {
        super();
        this.panel = panel;
        putValue(SHORT_DESCRIPTION, "Show Silkscreens");
        putValue(LONG_DESCRIPTION, "Display Silkscreen type objects ");
        putValue(MNEMONIC_KEY, KeyEvent.VK_S);
        putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_S, ActionEvent.ALT_MASK));
    }

    public void actionPerformed(ActionEvent e) {
        // Shares its handler with the other view actions, so they differ only in labels and keys.
        panel.checkShows();
    }
}
