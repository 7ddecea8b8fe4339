/*
 * Asks the application to write each part's flat pattern to its own DXF file. A folder failure is
 * reported to the user as an error dialog titled for flat pattern creation.
 */
package com.melrivel.viewer.actions;

import com.melrivel.POS3000.exceptions.FolderOffException;
import com.melrivel.utils.dialogs.DialogHelper;
import com.melrivel.viewer.DesignerApplication;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JOptionPane;

public class ExportFlatPatternsAction extends AbstractAction {

    private DesignerApplication app;

    public ExportFlatPatternsAction(DesignerApplication app) {
        this.app = app;

        putValue(Action.SHORT_DESCRIPTION, "Exports the parts' flat patterns to one dxf per part");
        putValue(Action.NAME, "Export Flat Patterns To DXF");
        putValue(Action.MNEMONIC_KEY, KeyEvent.VK_F);
    }

    public void actionPerformed(ActionEvent ae) {
        try {
            app.exportFlatPatternsToDXF();
        } catch (FolderOffException ex) {
            // The dialog shows the exception's own message over the parent window; only
            // FolderOffException is handled, so other unchecked exceptions still reach the event
            // thread.
            DialogHelper.showMessageDialog(app.getParentAwtWindow(), ex.getMessage(), "ERROR CREATING FLATPATTERN", JOptionPane.ERROR_MESSAGE);
        }
    }
}
