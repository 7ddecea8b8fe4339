/*
 * Supplies a four-tool sketch bar for a DimensionedViewEditor with move, measure, dimension and
 * callout, and no shape-drawing tools or slideout control. The director adds the tools in that
 * order, and all other build methods keep the base null.
 */
package com.melrivel.viewer2D.modular.editor.sketchbar.builders;

import com.melrivel.viewer2D.modular.editor.DimensionedViewEditor;
import com.melrivel.viewer2D.modular.editor.modes.tools.CalloutSketchTool;
import com.melrivel.viewer2D.modular.editor.modes.tools.DimensionSketchTool;
import com.melrivel.viewer2D.modular.editor.modes.tools.MeasureSketchTool;
import com.melrivel.viewer2D.modular.editor.modes.tools.MoveSketchTool;

public class DimensionedViewSketchBarBuilder extends EditorSketchBarBuilder {

    public DimensionedViewSketchBarBuilder(DimensionedViewEditor editor) {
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

    /**
     * Passes the DimensionedViewEditor, held as a plain Editor, straight into the tool's
     * constructor.
     */
    @Override
    public DimensionSketchTool buildDimensionSketchTool() {
        return new DimensionSketchTool(editor);
    }

    @Override
    public CalloutSketchTool buildCalloutSketchTool() {
        return new CalloutSketchTool(editor);
    }
}
