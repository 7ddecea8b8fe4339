/*
 * Toolbar button that, when pressed, puts the editor's sketch manager into a new grain-direction
 * sketch mode. isForMode reports whether a given active mode belongs to this button.
 */
package com.melrivel.viewer2D.modular.editor.modes.tools;

import com.melrivel.viewer2D.modular.editor.Editor;
import com.melrivel.viewer2D.modular.editor.modes.EditorSketchMode;
import com.melrivel.viewer2D.modular.editor.modes.GrainDirectionSketchMode;

import java.awt.event.ActionEvent;

public class GrainDirectionSketchTool extends EditorSketchTool {

    public GrainDirectionSketchTool(Editor editor) {
        super(editor, "Grain Direction", "/com/melrivel/icons/graindirection.png", GrainDirectionSketchMode.class.toString());
    }

    @Override
    public void buttonPressed(ActionEvent evt) {
        // Both the editor and its sketch manager are checked, so a press with either one absent
        // does nothing.
        if (editor != null && editor.getSketchManager() != null) {
            editor.getSketchManager().setMode(new GrainDirectionSketchMode(editor));
        }
    }

    @Override
    public boolean isForMode(EditorSketchMode mode) {
        // instanceof also matches subclasses and gives false for a null mode.
        return (mode instanceof GrainDirectionSketchMode);
    }
}
