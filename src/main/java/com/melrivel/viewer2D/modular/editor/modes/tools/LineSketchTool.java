/*
 * Toolbar button that switches the sketch manager into a new line sketch mode. It applies colour
 * changes to itself through setColor, and it reports whether an active mode is a line mode.
 */
package com.melrivel.viewer2D.modular.editor.modes.tools;

import com.melrivel.viewer2D.modular.editor.Editor;
import com.melrivel.viewer2D.modular.editor.modes.EditorSketchMode;
import com.melrivel.viewer2D.modular.editor.modes.LineSketchMode;

import java.awt.Color;
import java.awt.event.ActionEvent;

public class LineSketchTool extends EditorSketchTool {

    public LineSketchTool(Editor editor) {
        super(editor, "Line", "/com/melrivel/icons/placeline.png", LineSketchMode.class.toString());
    }

    @Override
    public void buttonPressed(ActionEvent evt) {
        // A press does nothing when there is no editor or no sketch manager.
        if (editor != null && editor.getSketchManager() != null) {
            editor.getSketchManager().setMode(new LineSketchMode(editor));
        }
    }

    @Override
    public void changeColor(Color color) {
        // The override forwards the colour to setColor on this tool.
        setColor(color);
    }

    @Override
    public boolean isForMode(EditorSketchMode mode) {
        // Also true for subclasses of the line mode, and false for null.
        return (mode instanceof LineSketchMode);
    }
}
