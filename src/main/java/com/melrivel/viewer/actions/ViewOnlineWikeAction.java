/*
 * Swing menu action that keeps no state of its own. The constructor sets the menu text, the
 * tooltip and the D mnemonic, and each trigger calls the static GSMD.ViewOnlineWiki.
 */
package com.melrivel.viewer.actions;

import com.melrivel.viewer.GSMD;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;

/**
 * Opens the online documentation in the browser, through the static GSMD.ViewOnlineWiki, so this
 * action needs no application reference.
 */
public class ViewOnlineWikeAction extends AbstractAction {

    public ViewOnlineWikeAction() {
        super();
        this.putValue(SHORT_DESCRIPTION, "View the online documentation"); //popup help
        this.putValue(NAME, "Online Documentation");//menutext
        this.putValue(MNEMONIC_KEY, KeyEvent.VK_D);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // The event is not read, so every trigger makes the same call.
        GSMD.ViewOnlineWiki();
    }
}
