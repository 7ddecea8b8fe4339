/*
 * Builds a new tool list for editing an Attach2D on each call: an OriginTool followed by a
 * RotateTool, both constructed with false as their second argument.
 */
package com.melrivel.viewer2D.modular.editor;

import com.melrivel.viewer2D.modular.editor.toolbar.Tool;
import com.melrivel.viewer2D.modular.editor.toolbar.valueTools.OriginTool;
import com.melrivel.viewer2D.modular.editor.toolbar.valueTools.RotateTool;

import java.util.ArrayList;
import java.util.List;

public class EditorPropertiesFactory {

    public static List<Tool> getAttach2DProperties(Editor editor) {
        List<Tool> tools = new ArrayList<>();
        
        tools.add(new OriginTool(editor, false));
        tools.add(new RotateTool(editor, false));

        return tools;
    }
}
