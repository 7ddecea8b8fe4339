/*
 * Runs the callout tool as a small state machine: mouse, key and draw events go to currentState,
 * which is element selection, position selection or text entry. States get this mode and share
 * data through it: the picked element IDs, the root Thing2D, the snapped, updateText and shiftDown
 * flags, and setState to move to the next step. On construction the mode registers as the canvas
 * key listener, switches the editor to text-entry key bindings, gathers snap points and starts in
 * ELEMENT_SELECTION. onExitMode finishes the current callout and restores the normal key bindings.
 */
package com.melrivel.viewer2D.modular.editor.modes;

import com.melrivel.space.VecMath;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.callout.InteractiveCallout;
import com.melrivel.things.thing2d.visitors.SnapPtCollector;
import com.melrivel.utils.Constants;
import com.melrivel.viewer2D.LayerDrawOptions;
import com.melrivel.viewer2D.displaystrategies.DisplayStrategy;
import com.melrivel.viewer2D.modular.canvas.managers.CanvasCoordinateManager;
import com.melrivel.viewer2D.modular.editor.Editor;
import com.melrivel.viewer2D.modular.editor.modes.states.CalloutElementSelectionState;
import com.melrivel.viewer2D.modular.editor.modes.states.CalloutEnteringTextState;
import com.melrivel.viewer2D.modular.editor.modes.states.CalloutPositionSelectionState;
import com.melrivel.viewer2D.modular.editor.modes.states.CalloutSketchModeState;

import java.awt.Graphics2D;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.ArrayList;
import java.util.List;

public class CalloutSketchMode extends EditorSketchMode implements KeyListener {

    private boolean snapped;
    /**
     * addCalloutElementID keeps this list free of null and duplicate IDs, in the order they were
     * added.
     */
    private final List<String> calloutElementIDs;
    private Thing2D rootThing2DOfElement;
    private boolean updateText;
    private boolean shiftDown;
    /**
     * Snap points of the thing to draw, gathered once in the constructor through refreshSnapPts.
     */
    private List<double[]> snapPts;
    private CalloutSketchModeState currentState;

    public CalloutSketchMode(Editor editor) {
        this(editor, null);
    }

    public CalloutSketchMode(Editor editor, Thing2D drawObj) {

        super(editor, drawObj);
        // Key listening and text-entry bindings are set up before initState, so the first state
        // can take typed keys at once.
        editor.getSelectionManager().clearSelectionQuietly(); // clear selection so we don't get hung up trying to select things
        //register as keyListener in canvas
        editor.getCanvas().getComponent().addKeyListener(this);
        // clear shortcuts so we can enter text
        editor.setKeyBindingsForTextEntry();

        rootThing2DOfElement = null;
        calloutElementIDs = new ArrayList<>();

        snapped = false;
        updateText = false;
        shiftDown = false;

        // snapPts is filled before the first state exists, so SnapTo always has a list to scan.
        refreshSnapPts();
        initState();
    }

    private void refreshSnapPts() {
        snapPts = SnapPtCollector.getDSnapPtsIn(editor.getThing2DToDraw());
    }

    private void initState() {
        setState(CALLOUT_STATE.ELEMENT_SELECTION);
    }

    @Override
    public InteractiveCallout getDrawObj() {
        return (InteractiveCallout) drawObj;
    }

    @Override
    public void draw(Graphics2D g2, LayerDrawOptions drawOptions, DisplayStrategy displayStrategy) {
        super.draw(g2, drawOptions, displayStrategy);
        currentState.draw(g2, drawOptions, displayStrategy);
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
    public void mouseMoved(double[] mousePosInches, boolean quietly) {
        // Hover listeners fire only for non-quiet moves; the state sees every move.
        if (!quietly) fireHoverObjectChangedListeners();
        currentState.mouseMoved(mousePosInches, quietly);
    }

    /**
     * Exposes the inherited mouseMoved, which this class's own override bypasses, so a state can
     * run the base handling.
     */
    public void mouseMovedSuper(double[] mousePosInches, boolean quietly) {
        super.mouseMoved(mousePosInches, quietly);
    }

    //getting correspondent point for snapping
    public boolean SnapTo() {
        double[] snappedV = null;
        double d;
        // A start value large enough that the first point is always a new minimum.
        double minD = 1E08;

        for (double[] v : snapPts) {
            d = VecMath.magnitude(VecMath.subtract(uncorrectedMousePos, v));
            if (d < minD) {
                minD = d;
                //check if d is within Constants.SnapToInPixels
                if (d <= CanvasCoordinateManager.fromPixelsToInches(editor.getCanvas(), Constants.SnapToInPixels)) {
                    snappedV = v;
                }
            }
            if (snappedV != null) {
                uncorrectedMousePos = snappedV;
                break;
            }
        }
        return (snappedV != null);
    }

    @Override
    public boolean isPotentiallyFillable() {
        return false;
    }

    @Override
    public boolean isLineSizable() {
        return false;
    }

    @Override
    public String getModeHelpText() {
        return ("<html><b>Measure Tool</b><font size=2><ul><li>Click with the mouse to select a point" +
                "<li>Click a second place to get the measurements between points" +
                "<li>The next click sets how far the dimension lines are set to the side" +
                "</ul></font></html>");
    }

    @Override
    public String getModeName() {
        return "Callout";
    }

    @Override
    public void keyTyped(KeyEvent e) {
        currentState.keyTyped(e);
    }

    @Override
    public void keyPressed(KeyEvent e) {
        currentState.keyPressed(e);
    }

    @Override
    public void keyReleased(KeyEvent e) {
        currentState.keyReleased(e);
    }

    @Override
    public boolean onExitMode() {
        // The current callout is finished before the key listener and text-entry bindings are
        // removed.
        currentState.finishThisCallout();
        editor.removeKeyListener(this);
        editor.setKeyBindingsForNonTextEntry();
        return true;
    }

    public CalloutSketchModeState getState() {
        return currentState;
    }

    /**
     * Every call builds a fresh state object, so nothing kept inside the previous state carries
     * over.
     */
    public void setState(CALLOUT_STATE state) {
        switch (state) {
            case ELEMENT_SELECTION:
                currentState = new CalloutElementSelectionState(this);
                break;
            case POSITION_SELECTION:
                currentState = new CalloutPositionSelectionState(this);
                break;
            case ENTERING_SELECTION:
                currentState = new CalloutEnteringTextState(this);
                break;
            default:
                currentState = null;
        }
    }

    public boolean isSnapped() {
        return snapped;
    }

    public void setSnapped(boolean snapped) {
        this.snapped = snapped;
    }

    public List<String> getCalloutElementIDs() {
        return calloutElementIDs;
    }

    public void addCalloutElementID(String calloutElementID) {
        if (calloutElementID != null) {
            if (!calloutElementIDs.contains(calloutElementID)) {
                calloutElementIDs.add(calloutElementID);
            }
        }
    }

    public void addCalloutElementIDs(List<String> calloutElementIDs) {
        for (String calloutElementID : calloutElementIDs) {
            this.addCalloutElementID(calloutElementID);
        }
    }

    /**
     * Merges the given IDs into the current list through addCalloutElementID rather than replacing
     * it.
     */
    public void setCalloutElementIDs(List<String> calloutElementIDs) {
        this.addCalloutElementIDs(calloutElementIDs);
    }

    public Thing2D getRootThing2DOfElement() {
        return rootThing2DOfElement;
    }

    public void setRootThing2DOfElement(Thing2D rootThing2DOfElement) {
        this.rootThing2DOfElement = rootThing2DOfElement;
    }

    public boolean isUpdateText() {
        return updateText;
    }

    public void setUpdateText(boolean updateText) {
        this.updateText = updateText;
    }

    public boolean isShiftDown() {
        return shiftDown;
    }

    public void setShiftDown(boolean shiftDown) {
        this.shiftDown = shiftDown;
    }

    /**
     * The steps of the callout tool; setState maps each one to its state class.
     */
    public enum CALLOUT_STATE {
        ELEMENT_SELECTION, POSITION_SELECTION, ENTERING_SELECTION
    }

}
