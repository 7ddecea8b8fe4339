/*
 * Swing action for showing exclusion objects, with mnemonic E and Alt+E as its accelerator; it
 * delegates everything to the panel's checkShows.
 */
package com.melrivel.viewer2D;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.KeyStroke;

class ViewExclusion extends AbstractAction {

    ViewerPanel panel;

    public ViewExclusion(ViewerPanel panel) {
        super();
        this.panel = panel;
        putValue(SHORT_DESCRIPTION, "Show Exclusions");
        putValue(LONG_DESCRIPTION, "Display Exclusion type objects ");
        putValue(MNEMONIC_KEY, KeyEvent.VK_E);
        putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_E, ActionEvent.ALT_MASK));
    }

    public void actionPerformed(ActionEvent e) {
        // The event argument is unused; only the panel call matters.
        panel.checkShows();
    }
}
