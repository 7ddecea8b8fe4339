/*
 * Toolbar button that starts a new pick-a-bend sketch mode. It uses the same icon path as the
 * "Edit" tool. isForMode reports whether an active mode is that mode.
 */
package com.melrivel.viewer2D.modular.editor.modes.tools;

import com.melrivel.viewer2D.modular.editor.Editor;
import com.melrivel.viewer2D.modular.editor.modes.EditorSketchMode;
import com.melrivel.viewer2D.modular.editor.modes.PickABendSketchMode;

import java.awt.event.ActionEvent;

public class PickABendSketchTool extends EditorSketchTool {

    public PickABendSketchTool(Editor editor) {
        super(editor, "Pick A Bend", "/com/melrivel/icons/edit.png", PickABendSketchMode.class.toString());
    }

    @Override
    public void buttonPressed(ActionEvent evt) {
        // The press does nothing if the editor or its sketch manager is missing.
        if (editor != null && editor.getSketchManager() != null) {
            editor.getSketchManager().setMode(new PickABendSketchMode(editor));
        }
    }

    @Override
    public boolean isForMode(EditorSketchMode mode) {
        // False for null, true for the mode and its subclasses.
        return (mode instanceof PickABendSketchMode);
    }
}
