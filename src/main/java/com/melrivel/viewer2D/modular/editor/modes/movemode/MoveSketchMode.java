/*
 * Runs move mode as a state machine: each mouse, focus and draw event is forwarded to one
 * MoveState object, and the states call setState to replace it. The mode keeps what the states
 * share: the unsnapped press position, the object under the mouse at press time, and access to the
 * editor's selection, undo and cursor. A press records these before the state sees it. Release,
 * mouse exit and focus loss all end the current gesture through the state's onMouseReleased.
 */
package com.melrivel.viewer2D.modular.editor.modes.movemode;

import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.draggable.Selectable2D;
import com.melrivel.undo.UndoItem;
import com.melrivel.viewer2D.LayerDrawOptions;
import com.melrivel.viewer2D.SelectionManager;
import com.melrivel.viewer2D.displaystrategies.DisplayStrategy;
import com.melrivel.viewer2D.modular.editor.Editor;
import com.melrivel.viewer2D.modular.editor.modes.EditorSketchMode;

import java.awt.Cursor;
import java.awt.Graphics2D;
import java.util.Arrays;

public class MoveSketchMode extends EditorSketchMode {
    public enum MOVE_SKETCH_STATE {
        INIT,
        EMPTY,
        SELECTING_BOX,
        DRAGGING_SOMETHING,
        NOT_EMPTY
    }

    private MoveState currentState;
    /**
     * Holds the unsnapped position of the last press, and box selection starts from it.
     */
    private double[] uncorrectedOrigPos = new double[]{0.0, 0.0};
    /**
     * The hover object captured at press time; it is null when nothing is under the mouse or the
     * editor has nothing to draw.
     */
    private Selectable2D pressedObj;

    public MoveSketchMode(Editor editor) {
        super(editor);
        initState();
    }

    private void initState() {
        // A starting state is set first because setState reads the current state's name and calls
        // its onStateExited.
        currentState = new MoveStateInit();
        if (getSelectionManager().hasSomethingSelected()) {
            setState(MOVE_SKETCH_STATE.NOT_EMPTY);
        } else {
            setState(MOVE_SKETCH_STATE.EMPTY);
        }
    }

    @Override
    public void mouseMoved(double[] mousePosInches, boolean quietly) {
        setCorrectedMousePos(mousePosInches);
        currentState.onMouseMoved(mousePosInches);
        if (!quietly) {
            fireHoverObjectChangedListeners();
        }

        editor.getCanvas().repaint();
    }

    @Override
    public void unsnappedMouseMoved(double[] mousePosInches, boolean quietly) {
        // Only records the unsnapped position and notifies listeners, with no state call or
        // repaint.
        setUncorrectedMousePos(mousePosInches);

        if (!quietly) {
            fireHoverObjectChangedListeners();
        }
    }

    @Override
    public void mousePressed(double[] mousePosInches) {
        fireHoverObjectChangedListeners();
        // The position is copied so the press point stays fixed even if the array behind
        // uncorrectedMousePos changes later.
        uncorrectedOrigPos = Arrays.copyOf(uncorrectedMousePos, 2);

        // The hover object counts as pressed only while the editor has something to draw.
        // Otherwise states see a null pressed object, and the not-empty state then starts a box
        // selection.
        if (editor.getThing2DToDraw() != null && getHoverObj() != null) {
            pressedObj = getHoverObj();
        } else {
            clearPressedObj();
        }

        currentState.onMousePressed(mousePosInches);
    }

    @Override
    public void mouseReleased(double[] mousePosInches) {
        currentState.onMouseReleased();
        // Cleared only after the state handles the release, because the not-empty state's release
        // reads the pressed object.
        clearPressedObj();
    }

    @Override
    public void mouseDragged(double[] mousePosInches) {
        editor.getStatusBar().setMousePosition(uncorrectedMousePos);
        // States receive the snapped movement, while the status bar shows the raw position.
        currentState.onMouseDragged(correctedDeltaPos);
    }

    @Override
    public void mouseExited(double[] mousePosInches) {
        // Leaving the canvas ends the gesture in the same way as a release.
        currentState.onMouseReleased();
        clearPressedObj();
    }

    @Override
    public void focusLost() {
        // Ends the gesture but keeps pressedObj, unlike release and exit.
        currentState.onMouseReleased();
    }

    @Override
    public boolean onExitMode() {
        if (getHoverObj() != null) {
            getHoverObj().unHighlight();
        }
        // Always returns true after removing the hover highlight.
        return true;
    }

    @Override
    public String getModeName() {
        return "Move";
    }

    @Override
    public String getModeHelpText() {
        return "<html><b>Move Mode</b><font size=2><ul><li>Use the cursor to drag objects or corners"
                + "<li>Drag a rectangle or Shift-Click to select many objects"
                + "</ul></font></html>";
    }

    @Override
    public boolean isLineSizable() {
        return false;
    }

    @Override
    public boolean isPotentiallyFillable() {
        return false;
    }

    public double[] getUncorrectedOrigPos() {
        return uncorrectedOrigPos;
    }

    public void setUncorrectedOrigPos(double[] uncorrectedOrigPos) {
        this.uncorrectedOrigPos = uncorrectedOrigPos;
    }

    public Selectable2D getPressedObj() {
        return pressedObj;
    }

    public void setPressedObj(Selectable2D pressedObj) {
        this.pressedObj = pressedObj;
    }

    public void clearPressedObj() {
        pressedObj = null;
    }

    public SelectionManager getSelectionManager() {
        return editor.getSelectionManager();
    }

    public void storeUndoForMove( UndoItem.UNDO_ACTION_TYPE undoType) {
        editor.storeUndoForSelectedObjects( undoType );
    }

    public void undoHeldItem() {
        editor.undoHeldItem();
    }

    public void acceptHeldItem() {
        editor.acceptHeldItem();
    }

    public MoveState getCurrentState() {
        return currentState;
    }

    public void setState(MOVE_SKETCH_STATE newState) {
        // Asking for the state that is already active does nothing, so the current state object
        // and its data, such as a drag in progress, are kept.
        if (currentState.getMoveName() != newState) {
            currentState.onStateExited();
            switch (newState) {
                case EMPTY:
                    currentState = new MoveStateEmpty(this);
                    break;
                case NOT_EMPTY:
                    currentState = new MoveStateNotEmpty(this);
                    break;
                case SELECTING_BOX:
                    // Box selection starts at the recorded press point. The dragging state is
                    // built with the latest snapped delta, and its constructor applies that delta
                    // at once as the first step.
                    currentState = new MoveStateSelection(this, uncorrectedOrigPos);
                    break;
                case DRAGGING_SOMETHING:
                    currentState = new MoveStateDragging(this, correctedDeltaPos);
                    break;
            }
        }
    }

    @Override
    public void draw(Graphics2D g2, LayerDrawOptions drawOptions, DisplayStrategy displayStrategy){
        // Only the current state draws, and states that keep the default draw nothing.
        currentState.draw(g2, drawOptions, displayStrategy);
    }

    protected Thing2D getRoot() {
        return editor.getThing2DToDraw();
    }

    protected void setCursor(Cursor newCursor){
        editor.setCursor(newCursor);
    }
}
