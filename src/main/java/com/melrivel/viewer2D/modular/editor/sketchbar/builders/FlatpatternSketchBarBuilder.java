/*
 * Supplies the largest sketch bar, for a WIFlatpatternEditor: the same slideout control and
 * fourteen tools as the face bar plus a bend-line tool, fifteen tools in all. Each method builds a
 * new tool bound to the constructor's editor, and the director adds them in its fixed order, so
 * the bar ends with trim, bend line and callout. Grain direction and pick-a-bend keep the base
 * null and are left off.
 */
package com.melrivel.viewer2D.modular.editor.sketchbar.builders;

import com.melrivel.viewer2D.modular.editor.SlideoutPathTypeSketchToolFactory;
import com.melrivel.viewer2D.modular.editor.WIFlatpatternEditor;
import com.melrivel.viewer2D.modular.editor.modes.tools.ArcSketchTool;
import com.melrivel.viewer2D.modular.editor.modes.tools.BendLineSketchTool;
import com.melrivel.viewer2D.modular.editor.modes.tools.BitmapSketchTool;
import com.melrivel.viewer2D.modular.editor.modes.tools.CalloutSketchTool;
import com.melrivel.viewer2D.modular.editor.modes.tools.CircleSketchTool;
import com.melrivel.viewer2D.modular.editor.modes.tools.CompPathSketchTool;
import com.melrivel.viewer2D.modular.editor.modes.tools.DimensionSketchTool;
import com.melrivel.viewer2D.modular.editor.modes.tools.EllipseSketchTool;
import com.melrivel.viewer2D.modular.editor.modes.tools.LibrarySketchTool;
import com.melrivel.viewer2D.modular.editor.modes.tools.LineSketchTool;
import com.melrivel.viewer2D.modular.editor.modes.tools.MeasureSketchTool;
import com.melrivel.viewer2D.modular.editor.modes.tools.MoveSketchTool;
import com.melrivel.viewer2D.modular.editor.modes.tools.RectangleSketchTool;
import com.melrivel.viewer2D.modular.editor.modes.tools.SlideoutPathTypeSketchTool;
import com.melrivel.viewer2D.modular.editor.modes.tools.TextSketchTool;
import com.melrivel.viewer2D.modular.editor.modes.tools.TrimSketchTool;

public class FlatpatternSketchBarBuilder extends EditorSketchBarBuilder {

    /**
     * The WIFlatpatternEditor is stored as a plain Editor, and every tool constructor below
     * receives it.
     */
    public FlatpatternSketchBarBuilder(WIFlatpatternEditor editor) {
        super(editor);
    }

    /**
     * Returns the factory's default slideout tool; if this returned null, the director would
     * simply skip the slideout control.
     */
    @Override
    public SlideoutPathTypeSketchTool buildSlideoutPathTypeTool() {
        return SlideoutPathTypeSketchToolFactory.createDefaultSlideoutPathTypeTool(editor);
    }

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
    public TextSketchTool buildTextSketchTool() {
        return new TextSketchTool(editor);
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
    public BitmapSketchTool buildBitmapSketchTool() {
        return new BitmapSketchTool(editor);
    }

    @Override
    public LibrarySketchTool buildLibrarySketchTool() {
        return new LibrarySketchTool(editor);
    }

    @Override
    public MeasureSketchTool buildMeasureSketchTool() {
        return new MeasureSketchTool(editor);
    }

    @Override
    public DimensionSketchTool buildDimensionSketchTool() {
        return new DimensionSketchTool(editor);
    }
    
    @Override
    public TrimSketchTool buildTrimSketchTool() {
        return new TrimSketchTool(editor);
    }
    
    /**
     * This is the only tool this builder adds beyond the face bar, and the director places it
     * between trim and callout.
     */
    @Override
    public BendLineSketchTool buildBendLineSketchTool() {
        return new BendLineSketchTool(editor);
    }
    
    @Override
    public CalloutSketchTool buildCalloutSketchTool() {
        return new CalloutSketchTool(editor);
    }
}
