/*
 * Separate builder type that only passes the editor on, so the assembly context bar gets exactly
 * the cutout editor's choice of tools.
 */
package com.melrivel.viewer2D.modular.editor.builders.contextbar.builders;

import com.melrivel.viewer2D.modular.editor.Editor;

/**
 * Context bar of the assembly editor. It offers the same tools as the cutout editor, whose menu
 * bar and canvas the assembly editor also uses.
 */
public class AssemblyThing2DEditorContextBarBuilder extends CutoutEditorContextBarBuilder {

    public AssemblyThing2DEditorContextBarBuilder(Editor editor) {
        super(editor);
    }
}
