/*
 * Supplies a reduced sketch bar for a CutoutEditor with nine tools: move, circle, ellipse,
 * rectangle, composite path, arc, line, measure and trim. Text, bitmap, library and the slideout
 * path-type control keep the base null, so the director leaves them off and the bar starts
 * directly with the move tool. Each method returns a new tool bound to the constructor's editor,
 * and the director calls each method once per makeSketchBar and adds the results in its own fixed
 * order.
 */
package com.melrivel.viewer2D.modular.editor.sketchbar.builders;

import com.melrivel.viewer2D.modular.editor.CutoutEditor;
import com.melrivel.viewer2D.modular.editor.modes.tools.ArcSketchTool;
import com.melrivel.viewer2D.modular.editor.modes.tools.CircleSketchTool;
import com.melrivel.viewer2D.modular.editor.modes.tools.CompPathSketchTool;
import com.melrivel.viewer2D.modular.editor.modes.tools.EllipseSketchTool;
import com.melrivel.viewer2D.modular.editor.modes.tools.LineSketchTool;
import com.melrivel.viewer2D.modular.editor.modes.tools.MeasureSketchTool;
import com.melrivel.viewer2D.modular.editor.modes.tools.MoveSketchTool;
import com.melrivel.viewer2D.modular.editor.modes.tools.RectangleSketchTool;
import com.melrivel.viewer2D.modular.editor.modes.tools.TrimSketchTool;

public class CutoutSketchBarBuilder extends EditorSketchBarBuilder {

    public CutoutSketchBarBuilder(CutoutEditor editor) {
        super(editor);
    }

    /**
     * Returns a new instance on every call, so building twice gives two separate move tools for
     * the same editor.
     */
    @Override
    public MoveSketchTool buildMoveSketchTool() {
        return new MoveSketchTool(editor);
    }

    @Override
    public CircleSketchTool buildCircleSketchTool() {
        return new CircleSketchTool(editor);
    }

    @Override
    public EllipseSketchTool buildEllipseSketchTool() {
        return new EllipseSketchTool(editor);
    }

    @Override
    public RectangleSketchTool buildRectangleSketchTool() {
        return new RectangleSketchTool(editor);
    }

    @Override
    public CompPathSketchTool buildCompPathSketchTool() {
        return new CompPathSketchTool(editor);
    }

    @Override
    public ArcSketchTool buildArcSketchTool() {
        return new ArcSketchTool(editor);
    }

    @Override
    public LineSketchTool buildLineSketchTool() {
        return new LineSketchTool(editor);
    }

    @Override
    public MeasureSketchTool buildMeasureSketchTool() {
        return new MeasureSketchTool(editor);
    }

    @Override
    public TrimSketchTool buildTrimSketchTool() {
        return new TrimSketchTool(editor);
    }
}
