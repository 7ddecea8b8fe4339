/*
 * Swing action for the About menu entry; it sets a tooltip, name and mnemonic but no shortcut, and
 * calls a static handler on the main class, so it needs no constructor argument.
 */
package com.melrivel.viewer.actions;

import com.melrivel.viewer.JDesigner;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;

public class ShowAboutAction extends AbstractAction {

    public ShowAboutAction() {
        super();
        this.putValue(SHORT_DESCRIPTION, "View information about Acme Designer"); //popup help
        this.putValue(NAME, "About Acme Designer");//menutext
        this.putValue(MNEMONIC_KEY, KeyEvent.VK_B);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        JDesigner.onAbout();
    }
}
