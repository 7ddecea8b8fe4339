/*
 * Toolbar toggle button labelled Path that switches the editor to compound path sketching, with
 * icon recolouring.
 */
package com.melrivel.viewer2D.modular.editor.modes.tools;

import com.melrivel.viewer2D.modular.editor.Editor;
import com.melrivel.viewer2D.modular.editor.modes.CompPathSketchMode;
import com.melrivel.viewer2D.modular.editor.modes.EditorSketchMode;

import java.awt.Color;
import java.awt.event.ActionEvent;

public class CompPathSketchTool extends EditorSketchTool
{
    public CompPathSketchTool(Editor editor)
    {
        super(editor, "Path", "/com/melrivel/icons/compPath.png", CompPathSketchMode.class.toString());
    }
    
    @Override
    public void buttonPressed(ActionEvent evt)
    {
        if (editor != null && editor.getSketchManager() != null)
        {
            // Nothing happens until the editor has a sketch manager; each press then installs a
            // new CompPathSketchMode.
            editor.getSketchManager().setMode(new CompPathSketchMode(editor));
        }
    }

    @Override
    public void changeColor(Color color)
    {
        // Recolouring starts from the original icon, so only its originally black pixels take the
        // new colour.
        this.setColor(color);
    }

    @Override
    public boolean isForMode(EditorSketchMode mode)
    {
        // The button is selected for CompPathSketchMode and any subclass of it.
        return mode instanceof CompPathSketchMode;
    }
}
