/*
 * Builds the designer editor's context-bar tools: a measure tool and a show/hide tool, each with a
 * raised bevel border, and a snap-point visibility tool. The reset-view tool is not overridden, so
 * the base builder's null is returned for it.
 */
package com.melrivel.viewer3D.modular.editor.contextbar.builders;

import com.melrivel.viewer3D.modular.Editor3D;
import com.melrivel.viewer3D.modular.context.tools.Editor3DMeasureTool;
import com.melrivel.viewer3D.modular.context.tools.Editor3DShowHideTool;
import com.melrivel.viewer3D.modular.context.tools.Editor3DSnapPTVisibiltyTool;

import javax.swing.BorderFactory;

public class DesignerContextBarBuilder extends Editor3DContextBarBuilder {
    public DesignerContextBarBuilder(Editor3D editor) {
        super(editor);
    }
    
    @Override
    public Editor3DMeasureTool buildMeasureTool() {
        final Editor3DMeasureTool measureTool = new Editor3DMeasureTool(getEditor());
        measureTool.setBorder(BorderFactory.createRaisedBevelBorder());
        return measureTool;
    }
    
    @Override
    public Editor3DShowHideTool buildShowHideTool() {
        final Editor3DShowHideTool showHideTool = new Editor3DShowHideTool(getEditor());
        showHideTool.setBorder(BorderFactory.createRaisedBevelBorder());
        return showHideTool;
    }
    
    @Override
    public Editor3DSnapPTVisibiltyTool buildSnapPtVisibiltyTool() {
        // No border is set on this tool, unlike the other two.
        return new Editor3DSnapPTVisibiltyTool(getEditor());
    }
}
