/*
 * Swing action bound to Ctrl+W with mnemonic W; the constructor sets the menu text and tooltip,
 * and each trigger calls the application's wireframe handler.
 */
package com.melrivel.viewer.actions;

import com.melrivel.viewer.DesignerApplication;

import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.KeyStroke;

public class ViewWireframeAction extends AbstractAction {

    private final DesignerApplication app;

    public ViewWireframeAction(DesignerApplication app) {
        super();
        this.app = app;
        this.putValue(SHORT_DESCRIPTION, "View Wireframe"); //popup help
        this.putValue(NAME, "View WireFrame");//menutext
        this.putValue(MNEMONIC_KEY, KeyEvent.VK_W);
        this.putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_W, InputEvent.CTRL_MASK));//accelerator
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // The action holds no view state; what the wireframe view does is decided in the
        // application.
        app.onViewWireframe();
    }
}
