/*
 * Runs symmetry detection on the editor's root 2D thing and reports the results in an information
 * dialog parented to the editor window. The result list becomes one message string: an HTML bullet
 * list when anything is found, plain text otherwise. Ctrl+S triggers the action.
 */
package com.melrivel.viewer2D.modular.editor.actions;

import com.melrivel.things.symmetrydetection.Symmetry;
import com.melrivel.things.symmetrydetection.SymmetryDetector;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.utils.dialogs.DialogHelper;
import com.melrivel.viewer2D.modular.editor.Editor;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.KeyStroke;

/**
 * Takes the root thing being drawn in the editor and reports the
 * symmetries detected in it.
 */

public class EditorSymmetryDetectionAction extends EditorAction {
    public EditorSymmetryDetectionAction(Editor editor) {
        super(editor);
        setIcon("/com/melrivel/icons/symmetry.png");
        setShortDescription("Detect symmetry of root thing");
        setMnemonicKey(KeyEvent.VK_S);
        setAcceleratedKey(KeyStroke.getKeyStroke(KeyEvent.VK_S, ActionEvent.CTRL_MASK));
    }

    @Override
    public void actionPerformed(ActionEvent actionEvent) {
        if (this.editor != null) {
            // this runs the detection sweep on the root thing
            Thing2D rootThing = editor.getThing2DToDraw();
            // The returned list is used directly in the isEmpty check, so detectSymmetries must
            // not return null.
            List<Symmetry> symmetries = SymmetryDetector.detectSymmetries(rootThing);

            // Build up a string to convey the detected symmetries
            StringBuilder sb = new StringBuilder();

            if (!symmetries.isEmpty()) {
                // For two detected symmetries, the message is an HTML header followed by a
                // two-item list, each item holding that symmetry's toString text. The dialog
                // therefore renders them as bullets.
                sb.append("<html> Symmetries detected:");
                sb.append("<ul>");

                for (Symmetry symmetry : symmetries) {
                    sb.append("<li> ");
                    sb.append(symmetry.toString());
                    sb.append("</li>");
                }

                sb.append("</ul></html>");
            }
            else {
                // With an empty list, the message is plain text rather than HTML.
                sb.append("No symmetries detected!");
            }
            DialogHelper.showMessageDialog(editor.getParentAWTWindow(), sb.toString(), "Symmetry Detection", JOptionPane.INFORMATION_MESSAGE);
        }
    }
}
