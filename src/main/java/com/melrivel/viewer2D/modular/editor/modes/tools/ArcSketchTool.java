/*
 * Toolbar toggle button that switches the editor to arc sketching and recolours its icon.
 */
package com.melrivel.viewer2D.modular.editor.modes.tools;

import com.melrivel.viewer2D.modular.editor.Editor;
import com.melrivel.viewer2D.modular.editor.modes.ArcSketchMode;
import com.melrivel.viewer2D.modular.editor.modes.EditorSketchMode;

import java.awt.Color;
import java.awt.event.ActionEvent;

public class ArcSketchTool extends EditorSketchTool
{
    public ArcSketchTool(Editor editor)
    {
        super(editor, "Arc", "/com/melrivel/icons/placearc.png", ArcSketchMode.class.toString());
    }
    
    @Override
    public void buttonPressed(ActionEvent evt)
    {
        // Nothing happens if there is no editor or no sketch manager yet; otherwise each press
        // installs a new ArcSketchMode.
        if (editor != null && editor.getSketchManager() != null)
        {
            editor.getSketchManager().setMode(new ArcSketchMode(editor));
        }
    }

    @Override
    public void changeColor(Color color)
    {
        // Recolours the black pixels of the arc icon using the base class helper.
        this.setColor(color);
    }

    @Override
    public boolean isForMode(EditorSketchMode mode)
    {
        // instanceof also matches subclasses of ArcSketchMode, so the button stays selected in
        // them as well.
        return mode instanceof ArcSketchMode;
    }
}
