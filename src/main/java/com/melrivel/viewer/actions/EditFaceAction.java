/*
 * Starts face selection in the application so the user can pick a face to edit. It is reachable
 * from its menu with E or directly with Ctrl+E, and the event object is not used.
 */
package com.melrivel.viewer.actions;

import com.melrivel.viewer.DesignerApplication;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.KeyStroke;

/**
 * Lets the user select a face to edit
 * 
 *
 */
public class EditFaceAction extends AbstractAction {

    private DesignerApplication app;

    public EditFaceAction(DesignerApplication app) {
        this.app = app;

        putValue(Action.SHORT_DESCRIPTION, "Select a Face to Edit");
        putValue(Action.NAME, "Edit Face");
        putValue(Action.MNEMONIC_KEY, KeyEvent.VK_E);
        putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_E, KeyEvent.CTRL_MASK));
    }

    public void actionPerformed(ActionEvent ae) {
        this.app.onSelectAFace();
    }
}
