/*
 * Ends an editing session by telling both the 2D viewer parent and the work instruction viewer
 * that editing finished, passing null as the edited item. Afterwards, only when that parent is the
 * designer application, it closes the application.
 */
package com.melrivel.viewer.actions;

import com.melrivel.viewer.DesignerApplication;
import com.melrivel.viewer2D.Viewer2DParent;
import com.melrivel.workstations.instructions.WorkInstructionPanelViewer;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;

public class DoneEditingAction extends AbstractAction {

    private final Viewer2DParent app;
    private final WorkInstructionPanelViewer wiViewer;

    public DoneEditingAction(Viewer2DParent parent, WorkInstructionPanelViewer wiViewer) {
        this.app = parent;
        this.wiViewer = wiViewer;

        putValue(Action.SHORT_DESCRIPTION, "Done Editing");
        putValue(Action.NAME, "Done");
        putValue(Action.MNEMONIC_KEY, KeyEvent.VK_D);
    }

    public void actionPerformed(ActionEvent ae) {
        this.app.onEdited(null);
        this.wiViewer.onEdited(null);
        // Other Viewer2DParent implementations stay open; only the designer application is shut
        // down, and only after both viewers have been notified.
        if (app instanceof DesignerApplication) {
            ((DesignerApplication) app).closeAfterStoppingAnimator();
        }
    }
}
