/*
 * Handles the first click of a grain direction sketch. The press creates a hidden-text
 * GrainDirection, attaches it to the thing being drawn at the corrected cursor, and makes it the
 * mode's draw object. The release moves it to where the button came up and always passes control
 * to END_SELECTION. Mouse moves do nothing, so no anchor preview is shown.
 */
package com.melrivel.viewer2D.modular.editor.modes.states;

import com.melrivel.things.thing2d.Attachment2D;
import com.melrivel.things.thing2d.GrainDirection;
import com.melrivel.things.thing2d.visitors.DPIDependentThing2DsUpdater;
import com.melrivel.viewer2D.modular.editor.Editor;
import com.melrivel.viewer2D.modular.editor.modes.GrainDirectionSketchMode;

public class GrainDirectionAnchorPtSelectionState extends GrainDirectionSketchModeState
{
    public GrainDirectionAnchorPtSelectionState(GrainDirectionSketchMode grainDirectionSketchMode)
    {
        super(grainDirectionSketchMode);
    }

    @Override
    public void mouseMoved(double[] mousePosInches, boolean quietly)
    {
        // do nothing - 1st point invisible
    }

    @Override
    public void mousePressed(double[] mousePosInches)
    {
        // drawing a grain direction with a free 1st point
        GrainDirection grainDirection = new GrainDirection(getEditor().getParser());
        grainDirection.setDisplayText(false);
        
        Editor editor = getEditor();
        // The undo snapshot is taken before anything is attached, so undo returns to the drawing
        // as it was before this click.
        editor.storeRootForUndo();
        double[] loc = grainDirectionSketchMode.getCorrectedMousePos();
        // The attachment is not kept in a variable; later steps reach it through
        // grainDirection.getAttach2D().
        new Attachment2D(editor.getThing2DToDraw(), grainDirection, loc[0], loc[1], 0.0, editor.getParser());
        grainDirectionSketchMode.setDrawObj(grainDirection);
        
        // Runs after the new object is in place so its DPI-dependent children match the current
        // display.
        DPIDependentThing2DsUpdater.updateDPIDependentChildren(editor);
    }

    @Override
    public void mouseReleased(double[] mousePosInches)
    {
        grainDirectionSketchMode.setSnapped(grainDirectionSketchMode.SnapTo());
        Editor editor = getEditor();
        GrainDirection grainDirection = getDrawObj();
        // The location is updated only if a draw object exists, but the state change below happens
        // either way.
        if (null != grainDirection)
        {
            double[] loc = grainDirectionSketchMode.getCorrectedMousePos();
            grainDirection.setLocation(loc);
        }
        
        editor.repaint();
        
        grainDirectionSketchMode.setState(GrainDirectionSketchMode.GRAIN_DIRECTION_STATE.END_SELECTION);
    }
}
