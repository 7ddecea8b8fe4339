/*
 * Swing action for saving the enclosure to its file: the constructor sets the labels, mnemonic S
 * and the Alt+S shortcut, and triggering it calls the application's save handler.
 */
package com.melrivel.viewer.actions;

import com.melrivel.viewer.DesignerApplication;

import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.KeyStroke;

public class SaveEnclosureAction extends AbstractAction {

    private DesignerApplication app;

    public SaveEnclosureAction(DesignerApplication app) {
        super();
        this.app = app;
        this.putValue(SHORT_DESCRIPTION, "Save Enclosure to file (*.pda)"); //popup help
        this.putValue(NAME, "Save");//menutext
        this.putValue(MNEMONIC_KEY, KeyEvent.VK_S);
        this.putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_S, InputEvent.ALT_MASK));//accelerator
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // The action keeps no state, so it behaves the same whether fired from a menu or from the
        // keyboard.
        app.onSave();
    }
}
