/*
 * Toolbar toggle button labelled Free Callout that starts free callout sketching. It reuses the
 * callout icon and never recolours it.
 */
package com.melrivel.viewer2D.modular.editor.modes.tools;

import com.melrivel.viewer2D.modular.editor.Editor;
import com.melrivel.viewer2D.modular.editor.modes.EditorSketchMode;
import com.melrivel.viewer2D.modular.editor.modes.FreeCalloutSketchMode;

import java.awt.event.ActionEvent;

public class FreeCalloutSketchTool extends EditorSketchTool
{
    public FreeCalloutSketchTool(Editor editor)
    {
        super(editor, "Free Callout", "/com/melrivel/icons/interactivecalloutimage.png", FreeCalloutSketchMode.class.toString());
    }

    @Override
    public void buttonPressed(ActionEvent evt)
    {
        // Each press creates a new FreeCalloutSketchMode, but only once the editor and its sketch
        // manager exist.
        if (editor != null && editor.getSketchManager() != null)
        {
            editor.getSketchManager().setMode(new FreeCalloutSketchMode(editor));
        }
    }

    @Override
    public boolean isForMode(EditorSketchMode mode)
    {
        // Because this test uses instanceof, subclasses of FreeCalloutSketchMode also select this
        // button.
        return mode instanceof FreeCalloutSketchMode;
    }
}
