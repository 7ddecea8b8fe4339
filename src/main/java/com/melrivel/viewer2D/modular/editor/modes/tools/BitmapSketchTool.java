/*
 * Toolbar toggle button that switches the editor to bitmap placement. It does not override
 * changeColor, so its icon never changes colour.
 */
package com.melrivel.viewer2D.modular.editor.modes.tools;

import com.melrivel.viewer2D.modular.editor.Editor;
import com.melrivel.viewer2D.modular.editor.modes.BitmapSketchMode;
import com.melrivel.viewer2D.modular.editor.modes.EditorSketchMode;

import java.awt.event.ActionEvent;

public class BitmapSketchTool extends EditorSketchTool
{
    public BitmapSketchTool(Editor editor)
    {
        super(editor, "Bitmap", "/com/melrivel/icons/Image.png", BitmapSketchMode.class.toString());
    }

    @Override
    public void buttonPressed(ActionEvent evt)
    {
        // The press is ignored until both an editor and its sketch manager exist.
        if (editor != null && editor.getSketchManager() != null)
        {
            editor.getSketchManager().setMode(new BitmapSketchMode(editor));
        }
    }

    @Override
    public boolean isForMode(EditorSketchMode mode)
    {
        // Used by setSelected to light this button when the active mode is a BitmapSketchMode or a
        // subclass of it.
        return mode instanceof BitmapSketchMode;
    }
}
