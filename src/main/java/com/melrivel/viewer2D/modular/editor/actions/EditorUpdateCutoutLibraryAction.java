/*
 * Asks the user to confirm, then updates the personal cutout library from the online library and
 * rebuilds the menu that lists cutouts and fasteners. The update runs on the calling thread
 * between the two cursor changes, so the wait cursor stays up for its whole length.
 */
package com.melrivel.viewer2D.modular.editor.actions;

import com.melrivel.library.PartsManager;
import com.melrivel.viewer2D.modular.editor.Editor;

import java.awt.Cursor;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.JOptionPane;

public class EditorUpdateCutoutLibraryAction extends EditorAction {

    public EditorUpdateCutoutLibraryAction(Editor editor) {
        super(editor);
        setName("Update Cutout Library From Online Library ...");
        setShortDescription("Update Personal Cutout Library");
        setMnemonicKey(KeyEvent.VK_U);
    }

    public void actionPerformed(ActionEvent e) {
        Window window = editor.getParentAWTWindow();

        int confirm = JOptionPane.showConfirmDialog(window,
                "This may take a few minutes, continue?",
                "Update Library from Online",
                JOptionPane.OK_CANCEL_OPTION);

         // Zero is JOptionPane.OK_OPTION; Cancel, or closing the dialog, returns another value and
         // skips the update.
         if (0 == confirm) {
             window.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
             PartsManager.Instance().UpdateLibraryOverHTTP();
             window.setCursor(Cursor.getDefaultCursor());
             // Rebuilt after the update so the menu reflects the library as it now stands.
             editor.getEditorMenuBar().refreshCutoutLibraryAndFastenersMenu();
         }
    }
}
