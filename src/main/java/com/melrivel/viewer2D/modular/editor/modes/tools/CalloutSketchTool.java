/*
 * Toolbar toggle button that starts callout sketching. Its icon is the same resource as the free
 * callout tool's and is never recoloured.
 */
package com.melrivel.viewer2D.modular.editor.modes.tools;

import com.melrivel.viewer2D.modular.editor.Editor;
import com.melrivel.viewer2D.modular.editor.modes.CalloutSketchMode;
import com.melrivel.viewer2D.modular.editor.modes.EditorSketchMode;

import java.awt.event.ActionEvent;

public class CalloutSketchTool extends EditorSketchTool
{
    public CalloutSketchTool(Editor editor)
    {
        super(editor, "Callout", "/com/melrivel/icons/interactivecalloutimage.png", CalloutSketchMode.class.toString());
    }

    @Override
    public void buttonPressed(ActionEvent evt)
    {
        // Guards against an editor that is not yet attached; otherwise it installs a new
        // CalloutSketchMode.
        if (editor != null && editor.getSketchManager() != null)
        {
            editor.getSketchManager().setMode(new CalloutSketchMode(editor));
        }
    }

    @Override
    public boolean isForMode(EditorSketchMode mode)
    {
        // This does not match FreeCalloutSketchMode unless that type extends CalloutSketchMode.
        return mode instanceof CalloutSketchMode;
    }
}
