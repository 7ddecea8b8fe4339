/*
 * Swing action bound to Ctrl+F with mnemonic F; the constructor sets the menu text and tooltip,
 * and each trigger flips the application's bent state.
 */
package com.melrivel.viewer.actions;

import com.melrivel.viewer.DesignerApplication;

import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.KeyStroke;

public class ToggleFlatAction extends AbstractAction {

    /**
     * The application whose bent state is flipped; it is set once in the constructor.
     */
    private DesignerApplication app;

    public ToggleFlatAction(DesignerApplication app) {
        super();
        this.app = app;
        this.putValue(SHORT_DESCRIPTION, "Toggle View Flat Pattern/ Bent"); //popup help
        this.putValue(NAME, "Toggle Flat");//menutext
        this.putValue(MNEMONIC_KEY, KeyEvent.VK_F);
        this.putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_F, InputEvent.CTRL_MASK));//accelerator
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        app.toggleBent();
    }
}
