/*
 * Base class for the callout sketch mode's states. Each state receives mouse, key and draw calls
 * from the mode and works on the mode's shared data: the callout being drawn, the selected element
 * IDs, their root thing, the snap and Shift flags, and the text update flag. Besides the abstract
 * handlers, it holds steps used by several states: the drawability test, positioning the callout
 * at the mouse, finishing a callout and clearing the in-progress data.
 */
package com.melrivel.viewer2D.modular.editor.modes.states;

import com.melrivel.designcheck.thing2d.Thing2DDesignChecker;
import com.melrivel.designcheck.thing2d.results.Thing2DDesignCheckResults;
import com.melrivel.things.thing2d.callout.Callout;
import com.melrivel.undo.UndoItem;
import com.melrivel.viewer2D.LayerDrawOptions;
import com.melrivel.viewer2D.SelectionManager;
import com.melrivel.viewer2D.displaystrategies.DisplayStrategy;
import com.melrivel.viewer2D.modular.editor.Editor;
import com.melrivel.viewer2D.modular.editor.modes.CalloutSketchMode;

import java.awt.Graphics2D;
import java.awt.event.KeyEvent;

public abstract class CalloutSketchModeState {

    protected CalloutSketchMode calloutSketchMode;

    public CalloutSketchModeState(CalloutSketchMode calloutSketchMode) {
        this.calloutSketchMode = calloutSketchMode;
    }

    public abstract void mousePressed(double[] mousePosInches);

    public abstract void mouseReleased(double[] mousePosInches);

    public abstract void mouseMoved(double[] mousePosInches, boolean quietly);

    public abstract void keyTyped(KeyEvent e);

    public abstract void keyPressed(KeyEvent e);

    public abstract void keyReleased(KeyEvent e);

    public abstract void draw(Graphics2D g2, LayerDrawOptions drawOptions, DisplayStrategy displayStrategy);

    /**
     * Returns false when there is no callout, the callout has no element IDs, or none of those IDs
     * is found under the stored root.
     */
    protected boolean isDrawAble() {
        Callout callout = calloutSketchMode.getDrawObj();
        return callout != null
                && !callout.getCalloutElementIDs().isEmpty()
                && !callout.getCalloutElementsByIDs(calloutSketchMode.getRootThing2DOfElement()).isEmpty();
    }

    /**
     * Does nothing without a callout. The attachment is added to the thing being drawn before it
     * is placed and checked. The in-progress data is cleared only after the last use of
     * getDrawObj, because clearing sets it to null.
     */
    public void finishThisCallout() {
        Callout callout = calloutSketchMode.getDrawObj();
        if (callout != null) {
            Editor editor = calloutSketchMode.getEditor();

            SelectionManager selectionManager = editor.getSelectionManager();

            calloutSketchMode.setUpdateText(true);
            editor.addUndo(callout, UndoItem.UNDO_ACTION_TYPE.ADDED);
            editor.getSelectionManager().clearSelectionQuietly();

            editor.getThing2DToDraw().addAttach2D(callout.getAttach2D());
            Thing2DDesignCheckResults results = editor.placeAttachment2D(calloutSketchMode.getDrawObj().getAttach2D());
            Thing2DDesignChecker.checkPlacementAndDealWithUndo(editor, results, calloutSketchMode.getDrawObj());
            selectionManager.addSelectedObject(callout);

            clearCalloutAndCalloutElement();

            calloutSketchMode.setState(CalloutSketchMode.CALLOUT_STATE.ELEMENT_SELECTION);
            calloutSketchMode.getEditor().onResetView();
        }
    }

    /**
     * Uses the uncorrected mouse position and expects a callout to exist.
     */
    public void setCalloutPosition() {
        calloutSketchMode.getDrawObj().setLocation(calloutSketchMode.getUncorrectedMousePos());
    }

    /**
     * Resets all three pieces of in-progress data so the next press in element selection starts a
     * new callout.
     */
    public void clearCalloutAndCalloutElement() {
        calloutSketchMode.setDrawObj(null);
        calloutSketchMode.getCalloutElementIDs().clear();
        calloutSketchMode.setRootThing2DOfElement(null);
    }
}
