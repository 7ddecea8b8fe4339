/*
 * Toolbar toggle button that switches the editor to ellipse sketching and supports recolouring its
 * icon.
 */
package com.melrivel.viewer2D.modular.editor.modes.tools;

import com.melrivel.viewer2D.modular.editor.Editor;
import com.melrivel.viewer2D.modular.editor.modes.EditorSketchMode;
import com.melrivel.viewer2D.modular.editor.modes.EllipseSketchMode;

import java.awt.Color;
import java.awt.event.ActionEvent;

public class EllipseSketchTool extends EditorSketchTool
{
    public EllipseSketchTool(Editor editor)
    {
        super(editor, "Ellipse", "/com/melrivel/icons/placeellipse.png", EllipseSketchMode.class.toString());
    }
    
    @Override
    public void buttonPressed(ActionEvent evt)
    {
        // The press does nothing without an editor and sketch manager; otherwise it installs a
        // fresh EllipseSketchMode.
        if (editor != null && editor.getSketchManager() != null)
        {
            editor.getSketchManager().setMode(new EllipseSketchMode(editor));
        }
    }

    @Override
    public void changeColor(Color color)
    {
        // Black icon pixels take the given colour, and the rest of the base icon is kept.
        this.setColor(color);
    }
    
    @Override
    public boolean isForMode(EditorSketchMode mode)
    {
        // Any EllipseSketchMode or subclass of it marks this button as selected.
        return mode instanceof EllipseSketchMode;
    }
}
