/*
 * Supplies the sketch bar for a CutoutEditor: the slideout path-type control plus twelve drawing
 * and editing tools, each built new against the editor passed to the constructor.
 * EditorSketchBarDirector calls these methods and adds the results to the bar in its own fixed
 * order, so the order of the methods here has no effect on the layout. The build methods this
 * class does not override keep the base null, so dimension, bend line, callout, grain direction
 * and pick-a-bend are left off the bar.
 */
package com.melrivel.viewer2D.modular.editor.sketchbar.builders;

import com.melrivel.viewer2D.modular.editor.CutoutEditor;
import com.melrivel.viewer2D.modular.editor.SlideoutPathTypeSketchToolFactory;
import com.melrivel.viewer2D.modular.editor.modes.tools.ArcSketchTool;
import com.melrivel.viewer2D.modular.editor.modes.tools.BitmapSketchTool;
import com.melrivel.viewer2D.modular.editor.modes.tools.CircleSketchTool;
import com.melrivel.viewer2D.modular.editor.modes.tools.CompPathSketchTool;
import com.melrivel.viewer2D.modular.editor.modes.tools.EllipseSketchTool;
import com.melrivel.viewer2D.modular.editor.modes.tools.LibrarySketchTool;
import com.melrivel.viewer2D.modular.editor.modes.tools.LineSketchTool;
import com.melrivel.viewer2D.modular.editor.modes.tools.MeasureSketchTool;
import com.melrivel.viewer2D.modular.editor.modes.tools.MoveSketchTool;
import com.melrivel.viewer2D.modular.editor.modes.tools.RectangleSketchTool;
import com.melrivel.viewer2D.modular.editor.modes.tools.SlideoutPathTypeSketchTool;
import com.melrivel.viewer2D.modular.editor.modes.tools.TextSketchTool;
import com.melrivel.viewer2D.modular.editor.modes.tools.TrimSketchTool;

public class AssemblyThing2DSketchBarBuilder extends EditorSketchBarBuilder {

    /**
     * The editor is kept in the inherited field and passed to every tool built below, and the base
     * constructor creates the empty vertical bar.
     */
    public AssemblyThing2DSketchBarBuilder(CutoutEditor editor) {
        super(editor);
    }

    /**
     * Unlike the other tools, this one comes from the factory rather than a constructor call; the
     * director installs it as the bar's slideout tool and adds its component first, above every
     * other tool.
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

    /**
     * Trim is the last tool this builder supplies, and the director places it right after measure.
     */
    @Override
    public TrimSketchTool buildTrimSketchTool() {
        return new TrimSketchTool(editor);
    }
}
