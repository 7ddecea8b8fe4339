/*
 * Opens the X/Y shift dialog for the editor, parented to the editor's window. The action itself
 * only opens the dialog.
 */
package com.melrivel.viewer2D.modular.editor.actions;

import com.melrivel.utils.dialogs.HelperDialogs;
import com.melrivel.viewer2D.modular.editor.Editor;

import java.awt.event.ActionEvent;

public class EditorShiftChildrenAction extends EditorAction {
    public EditorShiftChildrenAction(Editor editor) {
        super(editor);
        setName("Shift Children");
    }

    public void actionPerformed(ActionEvent event) {
        HelperDialogs.getXYShiftDlg(editor.getParentAWTWindow(), editor);
    }
}
