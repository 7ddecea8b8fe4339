/*
 * Supplies all four context-bar tools, so a director's bar gets reset view, show/hide, measure and
 * snap-point visibility. The first three are given a raised bevel border. Each tool is built for
 * the editor taken from the base builder's bar.
 */
package com.melrivel.viewer3D.modular.editor.contextbar.builders;

import com.melrivel.viewer3D.modular.Editor3D;
import com.melrivel.viewer3D.modular.context.tools.Editor3DMeasureTool;
import com.melrivel.viewer3D.modular.context.tools.Editor3DResetViewTool;
import com.melrivel.viewer3D.modular.context.tools.Editor3DShowHideTool;
import com.melrivel.viewer3D.modular.context.tools.Editor3DSnapPTVisibiltyTool;

import javax.swing.BorderFactory;

public class WIAssemblyEditorContextBarBuilder extends Editor3DContextBarBuilder {
    public WIAssemblyEditorContextBarBuilder(Editor3D editor) {
        super(editor);
    }
    
    @Override
    public Editor3DShowHideTool buildShowHideTool() {
        final Editor3DShowHideTool showHideTool = new Editor3DShowHideTool(getEditor());
        showHideTool.setBorder(BorderFactory.createRaisedBevelBorder());
        return showHideTool;
    }
    
    @Override
    public Editor3DResetViewTool buildResetViewTool() {
        // Because this builder returns a reset-view tool, the director also registers the
        // show/hide tool as its reset-view listener.
        final Editor3DResetViewTool resetViewTool = new Editor3DResetViewTool(getEditor());
        resetViewTool.setBorder(BorderFactory.createRaisedBevelBorder());
        return resetViewTool;
    }
    
    @Override
    public Editor3DMeasureTool buildMeasureTool() {
        final Editor3DMeasureTool measureTool = new Editor3DMeasureTool(getEditor());
        measureTool.setBorder(BorderFactory.createRaisedBevelBorder());
        return measureTool;
    }
    
    @Override
    public Editor3DSnapPTVisibiltyTool buildSnapPtVisibiltyTool() {
        // This tool keeps its default border.
        return new Editor3DSnapPTVisibiltyTool(getEditor());
    }
}
