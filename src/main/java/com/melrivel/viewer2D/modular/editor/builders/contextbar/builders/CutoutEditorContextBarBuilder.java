/*
 * Context bar builder that leaves out three tools by returning null from their build methods;
 * every other tool is built as EditorContextBarBuilder builds it.
 */
package com.melrivel.viewer2D.modular.editor.builders.contextbar.builders;

import com.melrivel.viewer2D.modular.editor.Editor;
import com.melrivel.viewer2D.modular.editor.toolbar.LayersTool;
import com.melrivel.viewer2D.modular.editor.toolbar.cutoutTools.CutFaceTool;
import com.melrivel.viewer2D.modular.editor.toolbar.propertyTools.VisibilityTool;

/**
 * Context bar of the cutout editor. A cutout has no face to cut, no face layers and no work
 * instruction visibilities, so those tools are left off.
 */
public class CutoutEditorContextBarBuilder extends EditorContextBarBuilder {

    public CutoutEditorContextBarBuilder(Editor editor) {
        super(editor);
    }

    @Override
    public LayersTool buildLayersTool() {
        // Subclasses such as the assembly builder inherit these null returns unless they override
        // them again.
        return null;
    }

    @Override
    public VisibilityTool buildVisibilityTool() {
        return null;
    }

    @Override
    public CutFaceTool buildCutFaceTool() {
        return null;
    }
}
