/*
 * Drives the dimension-line tool as a state machine: each mouse event and each paint is forwarded
 * to the current DimensionSketchModeState, and a state moves the mode on by calling setState,
 * which builds a fresh state object. States reach back into the mode in several ways: base
 * behavior through mouseMovedSuper and drawSuper, snapping through SnapTo against points gathered
 * from the editor's drawing, and sizing through getArrowWidth and getFontSize, which scale with
 * the canvas. Both constructors start the mode in AUTO_PICK_TYPE.
 */
package com.melrivel.viewer2D.modular.editor.modes;

import com.melrivel.space.VecMath;
import com.melrivel.things.thing2d.dimensionLine.AbstractDimensionLine;
import com.melrivel.things.thing2d.visitors.SnapPtCollector;
import com.melrivel.utils.Constants;
import com.melrivel.viewer2D.LayerDrawOptions;
import com.melrivel.viewer2D.displaystrategies.DisplayStrategy;
import com.melrivel.viewer2D.modular.canvas.Canvas;
import com.melrivel.viewer2D.modular.canvas.managers.CanvasCoordinateManager;
import com.melrivel.viewer2D.modular.editor.Editor;
import com.melrivel.viewer2D.modular.editor.modes.states.CircleDimensionCircleSelectionState;
import com.melrivel.viewer2D.modular.editor.modes.states.CircleDimensionTextPlacingState;
import com.melrivel.viewer2D.modular.editor.modes.states.DimensionAutoPickTypeState;
import com.melrivel.viewer2D.modular.editor.modes.states.DimensionSketchModeState;
import com.melrivel.viewer2D.modular.editor.modes.states.FreeDimensionPlacingFirstPointState;
import com.melrivel.viewer2D.modular.editor.modes.states.FreeDimensionPlacingSecondPointState;
import com.melrivel.viewer2D.modular.editor.modes.states.FreeDimensionPlacingTextState;
import com.melrivel.viewer2D.modular.editor.modes.states.FreeDimensionSettingPerpState;

import java.awt.Graphics2D;
import java.util.List;

public class DimensionSketchMode extends EditorSketchMode {

    /**
     * One constant per state class; setState maps each constant to the class it instantiates.
     */
    public enum STATE {

        AUTO_PICK_TYPE,
        PLACING_FIRST_PT,
        PLACING_SECOND_PT,
        SETTING_PERP,
        PLACING_TEXT_FREE,
        CIRCLE_SELECTION,
        PLACING_TEXT_CIRCLE
    }
    private DimensionSketchModeState currentState;
    /**
     * Snap candidates gathered by refreshSnapPts from the editor's drawing; they reflect the
     * drawing as of the last refresh.
     */
    private transient List<double[]> snapPts;
    /**
     * Read and written only through isSnapped and setSnapped; SnapTo does not change it.
     */
    private transient boolean snapped;

    /**
     * Starts a fresh measurement: clears the selection without notifying and begins unsnapped.
     */
    public DimensionSketchMode(Editor ed) {
        super(ed);
        initState();
        snapped = false;
        editor.getSelectionManager().clearSelectionQuietly();
        refreshSnapPts();
    }

    /**
     * Opens the mode on an existing dimension line, which becomes drawObj; the selection is left
     * as it is.
     */
    public DimensionSketchMode(Editor ed, AbstractDimensionLine ul) {
        super(ed, ul);
        initState();
        refreshSnapPts();
    }

    private void initState() {
        currentState = new DimensionAutoPickTypeState(this);
    }

    @Override
    public void mouseMoved(double[] mousePosInches, boolean synthetic) {
        // Hover listeners and the status bar are refreshed only for real moves, while the state
        // handles every move; the base position bookkeeping runs only if the state calls
        // mouseMovedSuper.
        if (!synthetic) {
            fireHoverObjectChangedListeners();
        }
        currentState.mouseMoved(mousePosInches, synthetic);
    }

    /**
     * Lets a state run the base handler, which records the corrected mouse position and its delta.
     */
    public void mouseMovedSuper(double[] mousePosInches, boolean synthetic) {
        super.mouseMoved(mousePosInches, synthetic);
    }

    @Override
    public void mouseDragged(double[] mousePosInches) {
        currentState.mouseDragged(mousePosInches);
    }

    @Override
    public void mouseReleased(double[] mousePosInches) {
        currentState.mouseReleased(mousePosInches);
    }

    @Override
    public void mousePressed(double[] mousePosInches) {
        currentState.mousePressed(mousePosInches);
    }

    @Override
    public void draw(Graphics2D g2, LayerDrawOptions lydOpts, DisplayStrategy displayStrategy) {
        currentState.draw(g2, lydOpts, displayStrategy);
    }

    /**
     * Lets a state run the base draw, which in EditorSketchMode draws nothing.
     */
    public void drawSuper(Graphics2D g2, LayerDrawOptions lydOpts, DisplayStrategy displayStrategy) {
        super.draw(g2, lydOpts, displayStrategy);
    }

    /**
     * Snaps the unsnapped mouse position to a collected point within SnapToInPixels screen pixels,
     * converted to inches at the current zoom. minD only decreases, and the loop stops at the
     * first point, in list order, that is both closer than all earlier points and within eps. With
     * an empty list or no point in range it returns false and leaves the position alone. A snap
     * assigns the field directly, so uncorrectedLastPos and uncorrectedDeltaPos keep their values
     * and the field then refers to the snap point's own array.
     */
    public boolean SnapTo() {
        double minD = 100000000;
        double[] snappedV = null;
        double eps = CanvasCoordinateManager.fromPixelsToInches(getEditor().getCanvas(), Constants.SnapToInPixels);
        for (double[] pnt : snapPts) {
            double d = VecMath.magnitude(VecMath.subtract(uncorrectedMousePos, pnt));//compute the distance between current point and pnt
            if (d < minD) {
                minD = d;
                if (d <= eps) {  // if the new one is small enough
                    snappedV = pnt;
                }
            }
            if (snappedV != null) {
                uncorrectedMousePos = snappedV; //snap to snapping point
                break;
            }
        }
        return (snappedV != null);
    }

    @Override
    public AbstractDimensionLine getDrawObj() {
        return (AbstractDimensionLine) drawObj;
    }

    @Override
    public boolean isPotentiallyFillable() {
        return false;
    }

    @Override
    public String getModeName() {
        return "DimensionLines";
    }

    public final void refreshSnapPts() {
        snapPts = SnapPtCollector.getDSnapPtsIn(editor.getThing2DToDraw());
    }

    @Override
    public boolean isLineSizable() {
        return false;
    }

    public double getArrowWidth() {
        Canvas c = editor.getCanvas();
        // Average of canvas width and height in pixels, converted to inches; for example, if that
        // is 8 inches the arrow width is 0.1 and getFontSize returns 16.
        double paperDim = CanvasCoordinateManager.fromPixelsToInches(c, (c.getWidth() + c.getHeight()) / 2.0);
        return paperDim / 80.0;
    }

    public double getFontSize() {
        Canvas c = editor.getCanvas();
        double paperDim = CanvasCoordinateManager.fromPixelsToInches(c, (c.getWidth() + c.getHeight()) / 2.0);
        return paperDim * 2.0;
    }

    public boolean isSnapped() {
        return snapped;
    }

    public void setSnapped(boolean snapped) {
        this.snapped = snapped;
    }

    public DimensionSketchModeState getCurrentState() {
        return currentState;
    }

    /**
     * Each call builds a new state object, so no per-state data carries over between transitions.
     */
    public void setState(STATE state) {
        switch (state) {
            case AUTO_PICK_TYPE:
                currentState = new DimensionAutoPickTypeState(this);
                break;
            case PLACING_FIRST_PT:
                currentState = new FreeDimensionPlacingFirstPointState(this);
                break;
            case PLACING_SECOND_PT:
                currentState = new FreeDimensionPlacingSecondPointState(this);
                break;
            case SETTING_PERP:
                currentState = new FreeDimensionSettingPerpState(this);
                break;
            case CIRCLE_SELECTION:
                currentState = new CircleDimensionCircleSelectionState(this);
                break;
            case PLACING_TEXT_FREE:
                currentState = new FreeDimensionPlacingTextState(this);
                break;
            case PLACING_TEXT_CIRCLE:
                currentState = new CircleDimensionTextPlacingState(this);
                break;


            // All seven constants are handled above, so this runs only for a constant added
            // without a case; a null argument throws NullPointerException at the switch instead.
            default:
                currentState = null;
                throw new AssertionError(state.name());

        }

    }

    @Override
    public String getModeHelpText() {
        return "<html><b>Measure Tool</b><font size=2><ul><li>Click with the mouse to select a point<li>Click a second place to get the measurements between points<li>The next click sets how far the dimension lines are set to the side</ul></font></html>";
    }

    @Override
    public boolean isAllVisibleHoverable() {
        return true;
    }
}
