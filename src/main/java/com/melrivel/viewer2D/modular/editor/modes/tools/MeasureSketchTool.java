/*
 * Toolbar button that, when pressed, starts a new measure sketch mode on the editor's sketch
 * manager. isForMode reports whether an active mode is a measure mode.
 */
package com.melrivel.viewer2D.modular.editor.modes.tools;

import com.melrivel.viewer2D.modular.editor.Editor;
import com.melrivel.viewer2D.modular.editor.modes.EditorSketchMode;
import com.melrivel.viewer2D.modular.editor.modes.MeasureSketchMode;

import java.awt.event.ActionEvent;

public class MeasureSketchTool extends EditorSketchTool {

    public MeasureSketchTool(Editor editor) {
        super(editor, "Measure", "/com/melrivel/icons/ruler.png", MeasureSketchMode.class.toString());
    }

    @Override
    public void buttonPressed(ActionEvent evt) {
        // Without an editor or sketch manager the press is ignored.
        if (editor != null && editor.getSketchManager() != null) {
            editor.getSketchManager().setMode(new MeasureSketchMode(editor));
        }
    }

    @Override
    public boolean isForMode(EditorSketchMode mode) {
        // instanceof gives false for null and true for subclasses.
        return (mode instanceof MeasureSketchMode);
    }
}
