/*
 * Swing action for saving the enclosure under a new file name; the constructor sets the menu text,
 * tooltip, mnemonic A and the Alt+S shortcut, and each trigger calls the application's save-as
 * handler.
 */
package com.melrivel.viewer.actions;

import com.melrivel.viewer.DesignerApplication;

import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.KeyStroke;

public class SaveAsEnclosureAction extends AbstractAction {

    private DesignerApplication app;

    public SaveAsEnclosureAction(DesignerApplication app) {
        super();
        this.app = app;
        this.putValue(SHORT_DESCRIPTION, "Save Enclosure to new file (*.pda)"); //popup help
        this.putValue(NAME, "Save As");//menutext
        this.putValue(MNEMONIC_KEY, KeyEvent.VK_A);
        this.putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_S, InputEvent.ALT_MASK));//accelerator
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // Choosing the file and writing it happen inside the application; the event itself is
        // ignored.
        app.onSaveAs();
    }
}
