/*
 * Swing action that saves the current design as a sheet metal assembly to a new file; the
 * constructor sets menu text, tooltip, mnemonic A and Alt+S, and each trigger calls the
 * application.
 */
package com.melrivel.viewer.actions;

import com.melrivel.viewer.DesignerApplication;

import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.KeyStroke;

public class SaveAsSheetMetalAssemblyAction extends AbstractAction {

    /**
     * Final, so the action stays tied to the one application it was built with for its whole life.
     */
    private final DesignerApplication app;

    public SaveAsSheetMetalAssemblyAction(DesignerApplication app) {
        super();
        this.app = app;
        this.putValue(SHORT_DESCRIPTION, "Save As Sheet Metal Assembly to new file (*.pda)"); //popup help
        this.putValue(NAME, "Save As Sheet Metal Assembly");//menutext
        this.putValue(MNEMONIC_KEY, KeyEvent.VK_A);
        this.putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_S, InputEvent.ALT_MASK));//accelerator
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        app.onSaveAsSheetMetalAssembly();
    }
}
