/*
 * Swing menu action that remembers an owner window when it is built and passes that window to
 * HelperDialogs.showWhatsNew each time it is triggered. The constructor also sets the menu text,
 * the tooltip and the W mnemonic.
 */
package com.melrivel.viewer.actions;

import com.melrivel.utils.dialogs.HelperDialogs;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;

/**
 * Shows the release notes of this version through HelperDialogs.showWhatsNew.
 */
public class WhatIsNewAction extends AbstractAction {

    /**
     * Owner window for the dialog, fixed for the whole life of the action.
     */
    private final Window parent;

    public WhatIsNewAction(Window parent) {
        super();
        this.parent = parent;
        this.putValue(SHORT_DESCRIPTION, "See what is new in this version"); //popup help
        this.putValue(NAME, "What's New");//menutext
        this.putValue(MNEMONIC_KEY, KeyEvent.VK_W);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        HelperDialogs.showWhatsNew(parent);
    }
}
