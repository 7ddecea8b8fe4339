/*
 * Toolbar toggle button that starts bend line sketching. It uses the line icon and supports
 * recolouring.
 */
package com.melrivel.viewer2D.modular.editor.modes.tools;

import com.melrivel.viewer2D.modular.editor.Editor;
import com.melrivel.viewer2D.modular.editor.modes.BendLineSketchMode;
import com.melrivel.viewer2D.modular.editor.modes.EditorSketchMode;

import java.awt.Color;
import java.awt.event.ActionEvent;

public class BendLineSketchTool extends EditorSketchTool
{
    public BendLineSketchTool(Editor editor)
    {
        super(editor, "BendLine", "/com/melrivel/icons/placeline.png", BendLineSketchMode.class.toString());
    }
    
    @Override
    public void buttonPressed(ActionEvent evt)
    {
        if (editor != null && editor.getSketchManager() != null)
        {
            // Each press creates a fresh BendLineSketchMode, so no earlier sketch state carries
            // over into the new mode.
            editor.getSketchManager().setMode(new BendLineSketchMode(editor));
        }
    }

    @Override
    public void changeColor(Color color)
    {
        // The icon is recoloured from the base image every time, so repeated colour changes do not
        // build on each other.
        this.setColor(color);
    }

    @Override
    public boolean isForMode(EditorSketchMode mode)
    {
        // The button counts as selected for any BendLineSketchMode, including subclasses.
        return mode instanceof BendLineSketchMode;
    }
}
