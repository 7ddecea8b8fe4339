/*
 * Toolbar button labelled "Edit" that starts a new move sketch mode on the sketch manager.
 * isForMode reports whether an active mode is a move mode.
 */
package com.melrivel.viewer2D.modular.editor.modes.tools;

import com.melrivel.viewer2D.modular.editor.Editor;
import com.melrivel.viewer2D.modular.editor.modes.EditorSketchMode;
import com.melrivel.viewer2D.modular.editor.modes.movemode.MoveSketchMode;

import java.awt.event.ActionEvent;

public class MoveSketchTool extends EditorSketchTool {

    public MoveSketchTool(Editor editor) {
        super(editor, "Edit", "/com/melrivel/icons/edit.png", MoveSketchMode.class.toString());
    }

    @Override
    public void buttonPressed(ActionEvent evt) {
        // The press is ignored unless both the editor and its sketch manager exist.
        if (editor != null && editor.getSketchManager() != null) {
            editor.getSketchManager().setMode(new MoveSketchMode(editor));
        }
    }

    @Override
    public boolean isForMode(EditorSketchMode mode) {
        // Subclasses of the move mode also count as this tool's mode.
        return (mode instanceof MoveSketchMode);
    }
}
