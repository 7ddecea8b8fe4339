/*
 * Supplies a four-tool sketch bar for an UnBentDimensionedViewEditor, with the same move, measure,
 * dimension and callout set as the dimensioned view bar. The director adds the tools in that
 * order, and all other build methods keep the base null.
 */
package com.melrivel.viewer2D.modular.editor.sketchbar.builders;

import com.melrivel.viewer2D.modular.editor.UnBentDimensionedViewEditor;
import com.melrivel.viewer2D.modular.editor.modes.tools.CalloutSketchTool;
import com.melrivel.viewer2D.modular.editor.modes.tools.DimensionSketchTool;
import com.melrivel.viewer2D.modular.editor.modes.tools.MeasureSketchTool;
import com.melrivel.viewer2D.modular.editor.modes.tools.MoveSketchTool;

public class UnBentDimensionedViewsSketchBarBuilder extends EditorSketchBarBuilder {

    public UnBentDimensionedViewsSketchBarBuilder(UnBentDimensionedViewEditor editor) {
        super(editor);
    }

    @Override
    public MoveSketchTool buildMoveSketchTool() {
        return new MoveSketchTool(editor);
    }

    @Override
    public MeasureSketchTool buildMeasureSketchTool() {
        return new MeasureSketchTool(editor);
    }

    @Override
    public DimensionSketchTool buildDimensionSketchTool() {
        return new DimensionSketchTool(editor);
    }

    /**
     * Callout closes the bar, because the director adds it after dimension.
     */
    @Override
    public CalloutSketchTool buildCalloutSketchTool() {
        return new CalloutSketchTool(editor);
    }
}
