/*
 * Toolbar button that switches the sketch manager into a new trim sketch mode. It applies colour
 * changes to itself through setColor, and it reports whether an active mode is a trim mode.
 */
package com.melrivel.viewer2D.modular.editor.modes.tools;

import com.melrivel.viewer2D.modular.editor.Editor;
import com.melrivel.viewer2D.modular.editor.modes.EditorSketchMode;
import com.melrivel.viewer2D.modular.editor.modes.TrimSketchMode;

import java.awt.Color;
import java.awt.event.ActionEvent;

public class TrimSketchTool extends EditorSketchTool {

    public TrimSketchTool(Editor editor) {
        super(editor, "Trim", "/com/melrivel/icons/trim.png", TrimSketchMode.class.toString());
    }

    @Override
    public void buttonPressed(ActionEvent evt) {
        // Nothing happens if the editor or its sketch manager is missing.
        if (editor != null && editor.getSketchManager() != null) {
            editor.getSketchManager().setMode(new TrimSketchMode(editor));
        }
    }

    @Override
    public void changeColor(Color color) {
        // The override forwards the colour to setColor on this tool.
        setColor(color);
    }

    @Override
    public boolean isForMode(EditorSketchMode mode) {
        // Subclasses of the trim mode also match, and null never does.
        return (mode instanceof TrimSketchMode);
    }
}
