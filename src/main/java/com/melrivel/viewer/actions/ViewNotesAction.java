/*
 * Swing action that lists the notes of the rendered design: with nothing rendered it shows an
 * error over the main frame; otherwise it passes the rendered thing to the application's notes
 * view.
 */
package com.melrivel.viewer.actions;

import com.melrivel.utils.dialogs.DialogHelper;
import com.melrivel.viewer.DesignerApplication;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;

public class ViewNotesAction extends AbstractAction {

    /**
     * Transient keeps the application out of serialization, which Swing actions support through
     * AbstractAction.
     */
    private final transient DesignerApplication app;

    public ViewNotesAction(DesignerApplication app) {
        super();
        this.app = app;
        this.putValue(SHORT_DESCRIPTION, "View all notes for this design"); //popup help
        this.putValue(NAME, "View Notes");//menutext
        this.putValue(MNEMONIC_KEY, KeyEvent.VK_V);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        if (app.getRenderer().getThingToRender() == null) {
            DialogHelper.showMessageDialog(app.getMainFrame(), "Need to have an assembly in order to view notes",
                    "View Notes Error", JOptionPane.ERROR_MESSAGE);
        } else {
            app.getTechViewNotes().showList(app.getRenderer().getThingToRender());
        }
    }
}
