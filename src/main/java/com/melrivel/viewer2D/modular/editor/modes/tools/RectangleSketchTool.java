/*
 * Toolbar button that switches the sketch manager into a new rectangle sketch mode. It applies
 * colour changes to itself through setColor, and it reports whether an active mode is a rectangle
 * mode.
 */
package com.melrivel.viewer2D.modular.editor.modes.tools;

import com.melrivel.viewer2D.modular.editor.Editor;
import com.melrivel.viewer2D.modular.editor.modes.EditorSketchMode;
import com.melrivel.viewer2D.modular.editor.modes.RectangleSketchMode;

import java.awt.Color;
import java.awt.event.ActionEvent;

public class RectangleSketchTool extends EditorSketchTool {

    public RectangleSketchTool(Editor editor) {
        super(editor, "Rectangle", "/com/melrivel/icons/placerectangle.png", RectangleSketchMode.class.toString());
    }

    @Override
    public void buttonPressed(ActionEvent evt) {
        // The mode change is skipped when there is no editor or sketch manager.
        if (editor != null && editor.getSketchManager() != null) {
            editor.getSketchManager().setMode(new RectangleSketchMode(editor));
        }
    }

    @Override
    public void changeColor(Color color) {
        // The override forwards the colour to setColor on this tool.
        setColor(color);
    }

    @Override
    public boolean isForMode(EditorSketchMode mode) {
        // instanceof also matches subclasses of the rectangle mode.
        return (mode instanceof RectangleSketchMode);
    }
}
