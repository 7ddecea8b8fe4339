/*
 * Supplies a one-tool sketch bar for a PickABaseFaceEditor: only the pick-a-bend tool, with every
 * other build method left at the base null.
 */
package com.melrivel.viewer2D.modular.editor.sketchbar.builders;

import com.melrivel.viewer2D.modular.editor.PickABaseFaceEditor;
import com.melrivel.viewer2D.modular.editor.modes.tools.PickABendSketchTool;

public class PickABaseFaceSketchBarBuilder extends EditorSketchBarBuilder {

    public PickABaseFaceSketchBarBuilder(PickABaseFaceEditor editor) {
        super(editor);
    }

    @Override
    public PickABendSketchTool buildPickABendSketchTool() {
        return new PickABendSketchTool(editor);
    }
}
