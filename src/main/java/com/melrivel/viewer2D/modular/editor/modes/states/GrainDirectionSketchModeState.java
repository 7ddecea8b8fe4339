/*
 * Base class for the grain direction sketch states. Every state shares one
 * GrainDirectionSketchMode and reads the editor and the draw object through it, so a change made
 * in one state is seen by the next. finishMode commits the finished grain direction: it records
 * the undo, adds and places its attachment, runs the design check, selects the object, and then
 * resets the mode for a new sketch.
 */
package com.melrivel.viewer2D.modular.editor.modes.states;

import com.melrivel.designcheck.thing2d.Thing2DDesignChecker;
import com.melrivel.designcheck.thing2d.results.Thing2DDesignCheckResults;
import com.melrivel.things.thing2d.GrainDirection;
import com.melrivel.undo.UndoItem;
import com.melrivel.viewer2D.SelectionManager;
import com.melrivel.viewer2D.modular.editor.Editor;
import com.melrivel.viewer2D.modular.editor.modes.GrainDirectionSketchMode;

public abstract class GrainDirectionSketchModeState
{
    /**
     * The owning mode holds the draw object and the current state, so states pass work to each
     * other only through it.
     */
    protected GrainDirectionSketchMode grainDirectionSketchMode;
    
    public GrainDirectionSketchModeState(GrainDirectionSketchMode grainDirectionSketchMode)
    {
        this.grainDirectionSketchMode = grainDirectionSketchMode;
    }
    
    public abstract void mousePressed(double[] mousePosInches);
    
    public abstract void mouseReleased(double[] mousePosInches);
    
    public abstract void mouseMoved(double[] mousePosInches, boolean quietly);
    
    
    /**
     * A convenience method for after the last point for a grain direction is logged. Since this is a 2 point
     * item, we don't enter a TE state.
     */
    public void finishMode()
    {
        GrainDirection grainDirection = getDrawObj();
        if(grainDirection != null)
        {
            // The text stays hidden while the object is sketched and is shown only once the object
            // is committed.
            grainDirection.setDisplayText(true);
            Editor editor = getEditor();
            SelectionManager selectionManager = editor.getSelectionManager();
            grainDirectionSketchMode.setUpdateText(true);
            // The ADDED undo item is recorded before the attachment is placed, so the design check
            // below can act on the undo entry if placement fails.
            editor.addUndo(grainDirection, UndoItem.UNDO_ACTION_TYPE.ADDED);
            editor.getSelectionManager().clearSelectionQuietly();
            editor.getThing2DToDraw().addAttach2D(grainDirection.getAttach2D());
            // placeAttachment2D returns design-check results, and checkPlacementAndDealWithUndo
            // decides from them what happens to the new object and its undo entry.
            Thing2DDesignCheckResults results = editor.placeAttachment2D(grainDirection.getAttach2D());
            Thing2DDesignChecker.checkPlacementAndDealWithUndo(editor, results, grainDirection);
            selectionManager.addSelectedObject(grainDirection);
            // The draw object is cleared so the next anchor press builds a new GrainDirection
            // instead of changing this one.
            grainDirectionSketchMode.setDrawObj(null);
            grainDirectionSketchMode.setState(GrainDirectionSketchMode.GRAIN_DIRECTION_STATE.ANCHOR_SELECTION);
            editor.onResetView();
        }
    }
    
    /**
     * Both accessors go through the mode, so they return whatever the mode holds at call time,
     * including null after finishMode.
     */
    public Editor getEditor()
    {
        return grainDirectionSketchMode.getEditor();
    }
    
    public GrainDirection getDrawObj()
    {
        return grainDirectionSketchMode.getDrawObj();
    }
}
