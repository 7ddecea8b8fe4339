/*
 * Toolbar button that starts a new text sketch mode on the sketch manager when pressed. isForMode
 * reports whether an active mode is a text mode.
 */
package com.melrivel.viewer2D.modular.editor.modes.tools;

import com.melrivel.viewer2D.modular.editor.Editor;
import com.melrivel.viewer2D.modular.editor.modes.EditorSketchMode;
import com.melrivel.viewer2D.modular.editor.modes.TextSketchMode;

import java.awt.event.ActionEvent;

public class TextSketchTool extends EditorSketchTool {

    public TextSketchTool(Editor editor) {
        super(editor, "Text", "/com/melrivel/icons/text.png", TextSketchMode.class.toString());
    }

    @Override
    public void buttonPressed(ActionEvent evt) {
        // Without both an editor and a sketch manager, the press has no effect.
        if (editor != null && editor.getSketchManager() != null) {
            editor.getSketchManager().setMode(new TextSketchMode(editor));
        }
    }

    @Override
    public boolean isForMode(EditorSketchMode mode) {
        // instanceof is false for null and also accepts subclasses.
        return (mode instanceof TextSketchMode);
    }
}
