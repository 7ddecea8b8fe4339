/*
 * Swing menu action that keeps no state of its own. The constructor sets the menu text, the
 * tooltip and the F mnemonic, and each trigger calls the static GSMD.GoToForums.
 */
package com.melrivel.viewer.actions;

import com.melrivel.viewer.GSMD;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;

/**
 * Opens the user forums in the browser, through the static GSMD.GoToForums, so this action needs
 * no application reference.
 */
public class GoToForumsAction extends AbstractAction {

    public GoToForumsAction() {
        super();
        this.putValue(SHORT_DESCRIPTION, "Go to the user forums"); //popup help
        this.putValue(NAME, "Forums");//menutext
        this.putValue(MNEMONIC_KEY, KeyEvent.VK_F);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // The event is not read, so every trigger makes the same call.
        GSMD.GoToForums();
    }
}
