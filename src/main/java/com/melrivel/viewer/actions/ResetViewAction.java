/*
 * Swing action that resets the 3D view: the constructor sets the text, mnemonic and shortcut a
 * menu shows, and each trigger simply hands the work to the application.
 */
package com.melrivel.viewer.actions;

import com.melrivel.viewer.DesignerApplication;

import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.KeyStroke;

public class ResetViewAction extends AbstractAction {

    private DesignerApplication app;

    public ResetViewAction(DesignerApplication app) {
        super();
        this.app = app;
        this.putValue(SHORT_DESCRIPTION, "Reset View to Original"); //popup help
        this.putValue(NAME, "Reset View");//menutext
        this.putValue(MNEMONIC_KEY, KeyEvent.VK_R);
        this.putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_V, InputEvent.CTRL_MASK));//accelerator
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // The action keeps no view state of its own, so it can be fired any number of times and
        // always does the same thing.
        app.resetView();
    }
}
