/*
 * Toolbar toggle button that switches the editor into dimension sketching. Its icon is never
 * recoloured.
 */
package com.melrivel.viewer2D.modular.editor.modes.tools;

import com.melrivel.viewer2D.modular.editor.Editor;
import com.melrivel.viewer2D.modular.editor.modes.DimensionSketchMode;
import com.melrivel.viewer2D.modular.editor.modes.EditorSketchMode;

import java.awt.event.ActionEvent;

public class DimensionSketchTool extends EditorSketchTool
{
    public DimensionSketchTool(Editor editor)
    {
        super(editor, "Dimension", "/com/melrivel/icons/measure.png", DimensionSketchMode.class.toString());
    }

    @Override
    public void buttonPressed(ActionEvent evt)
    {
        // A new DimensionSketchMode is installed on each press, which drops any dimension that was
        // only partly sketched in the old mode.
        if (editor != null && editor.getSketchManager() != null)
        {
            editor.getSketchManager().setMode(new DimensionSketchMode(editor));
        }
    }

    @Override
    public boolean isForMode(EditorSketchMode mode)
    {
        // setSelected relies on this instanceof test to match the active mode to this button.
        return mode instanceof DimensionSketchMode;
    }
}
