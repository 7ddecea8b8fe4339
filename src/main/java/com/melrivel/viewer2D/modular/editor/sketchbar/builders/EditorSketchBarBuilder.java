/*
 * Base builder for the editor sketch bars: it owns the bar, creates it empty with a vertical box
 * layout and a fixed tool width, and offers one build method per tool kind. Every build method
 * here returns null, which EditorSketchBarDirector reads as "leave this tool off", so a subclass
 * adds a tool only by overriding its method. The director asks for each tool once and then adds
 * the results to the bar returned by getSketchBar, which stays the same object for the builder's
 * whole life.
 */
package com.melrivel.viewer2D.modular.editor.sketchbar.builders;

import com.melrivel.utils.Constants;
import com.melrivel.viewer2D.modular.editor.Editor;
import com.melrivel.viewer2D.modular.editor.EditorSketchBar;
import com.melrivel.viewer2D.modular.editor.modes.tools.ArcSketchTool;
import com.melrivel.viewer2D.modular.editor.modes.tools.BendLineSketchTool;
import com.melrivel.viewer2D.modular.editor.modes.tools.BitmapSketchTool;
import com.melrivel.viewer2D.modular.editor.modes.tools.CalloutSketchTool;
import com.melrivel.viewer2D.modular.editor.modes.tools.CircleSketchTool;
import com.melrivel.viewer2D.modular.editor.modes.tools.CompPathSketchTool;
import com.melrivel.viewer2D.modular.editor.modes.tools.DimensionSketchTool;
import com.melrivel.viewer2D.modular.editor.modes.tools.EllipseSketchTool;
import com.melrivel.viewer2D.modular.editor.modes.tools.GrainDirectionSketchTool;
import com.melrivel.viewer2D.modular.editor.modes.tools.LibrarySketchTool;
import com.melrivel.viewer2D.modular.editor.modes.tools.LineSketchTool;
import com.melrivel.viewer2D.modular.editor.modes.tools.MeasureSketchTool;
import com.melrivel.viewer2D.modular.editor.modes.tools.MoveSketchTool;
import com.melrivel.viewer2D.modular.editor.modes.tools.PickABendSketchTool;
import com.melrivel.viewer2D.modular.editor.modes.tools.RectangleSketchTool;
import com.melrivel.viewer2D.modular.editor.modes.tools.SlideoutPathTypeSketchTool;
import com.melrivel.viewer2D.modular.editor.modes.tools.TextSketchTool;
import com.melrivel.viewer2D.modular.editor.modes.tools.TrimSketchTool;

public class EditorSketchBarBuilder {

    /**
     * Passed to every tool a subclass builds; it is typed as the general Editor so each subclass
     * constructor can accept its own editor kind.
     */
    protected final Editor editor;
    /**
     * Created once per builder, so every tool the director adds lands on this one bar.
     */
    protected final EditorSketchBar sketchBar;

    public EditorSketchBarBuilder(Editor editor) {
        this.editor = editor;
        // Y_AXIS stacks the tool buttons top to bottom in the order they are added.
        sketchBar = new EditorSketchBar(javax.swing.BoxLayout.Y_AXIS);
        // Each tool is sized to the shared tool button width, so bars from every builder use the
        // same width for their tools.
        sketchBar.setToolWidth(Constants.ToolButtonSize.width);
    }

    /**
     * Returning null means no slideout path-type control, and the director then skips both
     * setSlideoutPathTypeSketchTool and adding the control's component.
     */
    public SlideoutPathTypeSketchTool buildSlideoutPathTypeTool() {
        return null;
    }

    public MoveSketchTool buildMoveSketchTool() {
        return null;
    }

    public CircleSketchTool buildCircleSketchTool() {
        return null;
    }

    public EllipseSketchTool buildEllipseSketchTool() {
        return null;
    }

    public RectangleSketchTool buildRectangleSketchTool() {
        return null;
    }

    public TextSketchTool buildTextSketchTool() {
        return null;
    }
    
    public CompPathSketchTool buildCompPathSketchTool() {
        return null;
    }

    public ArcSketchTool buildArcSketchTool() {
        return null;
    }

    public LineSketchTool buildLineSketchTool() {
        return null;
    }

    public BitmapSketchTool buildBitmapSketchTool() {
        return null;
    }

    public LibrarySketchTool buildLibrarySketchTool() {
        return null;
    }

    public MeasureSketchTool buildMeasureSketchTool() {
        return null;
    }

    public DimensionSketchTool buildDimensionSketchTool() {
        return null;
    }
    
    public TrimSketchTool buildTrimSketchTool() {
        return null;
    }
    
    public BendLineSketchTool buildBendLineSketchTool() {
        return null;
    }
    
    public CalloutSketchTool buildCalloutSketchTool() {
        return null;
    }

    public GrainDirectionSketchTool buildGrainDirectionSketchTool() {
        return null;
    }
    
    public PickABendSketchTool buildPickABendSketchTool() {
        return null;
    }

    /**
     * Returns the bar being filled rather than a copy; it stays empty until the director's
     * makeSketchBar runs.
     */
    public EditorSketchBar getSketchBar() {
        return sketchBar;
    }
}
