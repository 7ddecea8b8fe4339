/*
 * Swing action for showing construction objects, bound to Alt+X with mnemonic X; it sets no flag
 * itself and leaves all work to the panel's checkShows.
 */
package com.melrivel.viewer2D;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.KeyStroke;

class ViewConstruction extends AbstractAction {

    ViewerPanel panel;

    public ViewConstruction(ViewerPanel panel) {
        super();
        this.panel = panel;
        putValue(SHORT_DESCRIPTION, "Show Constructions");
        putValue(LONG_DESCRIPTION, "Display Construction type objects ");
        putValue(MNEMONIC_KEY, KeyEvent.VK_X);
        putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_X, ActionEvent.ALT_MASK));
    }

    public void actionPerformed(ActionEvent e) {
        // The event is ignored; the cutout, exclusion and silkscreen actions make this same call.
        panel.checkShows();
    }
}
