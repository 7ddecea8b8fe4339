/*
 * Opens a print-to-scale dialog for the editor's current face, passing whether the bottom side is
 * being shown.
 */
package com.melrivel.viewer2D.modular.editor.actions;

import com.melrivel.utils.dialogs.printorcalibrate.PrintToScaleDialog;
import com.melrivel.viewer2D.modular.editor.Editor;

import java.awt.event.ActionEvent;

public class EditorPrintToScaleAction extends EditorAction {
    public EditorPrintToScaleAction(Editor editor) {
        super(editor);
        setShortDescription("Print To Scale");
    }

    public void actionPerformed(ActionEvent event) {
        if (editor != null && null != editor.getFace()) {
            PrintToScaleDialog printToScaleDialog = new PrintToScaleDialog(editor.getParentAWTWindow(), editor.getFace(), editor.showingBottom());
            // The dialog is always built, but it is only shown when it reports that printers are
            // available.
            if (!printToScaleDialog.isNoPrinters()) {
                printToScaleDialog.setVisible(true);
            }
        }
    }
}
