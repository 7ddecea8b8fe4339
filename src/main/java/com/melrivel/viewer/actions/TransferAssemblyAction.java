/*
 * Swing action that moves the current design's features onto a new enclosure built in a modal
 * dialog. When something is rendered, it shows the dialog; if the dialog returns an assembly, the
 * action redraws it, runs the first-render visitor on it, installs it in the renderer, flags the
 * design as needing saving and restores the default cursor.
 */
package com.melrivel.viewer.actions;

import com.melrivel.things.Assembly;
import com.melrivel.things.visitors.BeforeRenderingFirstTimeVisitor;
import com.melrivel.utils.dialogs.TransferAssemblyDlg;
import com.melrivel.viewer.DesignerApplication;

import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.KeyStroke;

public class TransferAssemblyAction extends AbstractAction {

    private DesignerApplication app;

    public TransferAssemblyAction(DesignerApplication app) {
        super();
        this.app = app;
        this.putValue(SHORT_DESCRIPTION, "Transfer Features to New Enclosure - note you cannot undo this!"); //popup help
        this.putValue(NAME, "Transfer to New Enclosure");//menutext
        this.putValue(MNEMONIC_KEY, KeyEvent.VK_T);
        this.putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_T, InputEvent.ALT_MASK));//accelerator
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // With nothing rendered there is nothing to transfer, so the action returns without
        // showing the dialog.
        if (app.getRenderer().getThingToRender() != null) {
            final TransferAssemblyDlg dlg = new TransferAssemblyDlg(app);
            final Assembly newAssembly = dlg.showModal();
            // A null result leaves the rendered design, the save flag and the cursor unchanged.
            if (newAssembly != null) {
                newAssembly.redraw();
                BeforeRenderingFirstTimeVisitor.performOn(newAssembly, true);
                app.getRenderer().setThingToRender(newAssembly);
                app.setNeedsSaving();
                app.getParentAwtWindow().setCursor(Cursor.getDefaultCursor());
            }
        }
    }
}
