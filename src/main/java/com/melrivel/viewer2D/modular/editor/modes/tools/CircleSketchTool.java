/*
 * Toolbar toggle button that starts circle sketching and recolours its icon on request.
 */
package com.melrivel.viewer2D.modular.editor.modes.tools;

import com.melrivel.viewer2D.modular.editor.Editor;
import com.melrivel.viewer2D.modular.editor.modes.CircleSketchMode;
import com.melrivel.viewer2D.modular.editor.modes.EditorSketchMode;

import java.awt.Color;
import java.awt.event.ActionEvent;

public class CircleSketchTool extends EditorSketchTool
{
    public CircleSketchTool(Editor editor)
    {
        super(editor, "Circle", "/com/melrivel/icons/placecircle.png", CircleSketchMode.class.toString());
    }

    @Override
    public void buttonPressed(ActionEvent evt)
    {
        // A new CircleSketchMode is built on each press, so clicking again restarts circle
        // sketching from its first step.
        if (editor != null && editor.getSketchManager() != null)
        {
            editor.getSketchManager().setMode(new CircleSketchMode(editor));
        }
    }

    @Override
    public void changeColor(Color color)
    {
        // Uses the shared helper, which paints only pure black pixels in the requested colour.
        this.setColor(color);
    }

    @Override
    public boolean isForMode(EditorSketchMode mode)
    {
        // Matches by type with instanceof, not by the class name string that setState compares.
        return mode instanceof CircleSketchMode;
    }
}
