/*
 * Handles the second point of a grain direction sketch. Mouse moves set the end of the shared draw
 * object relative to its anchor so the preview follows the cursor. The release clears the
 * selection, gives focus back to the canvas, checks the end and commits the object through
 * finishMode.
 */
package com.melrivel.viewer2D.modular.editor.modes.states;

import com.melrivel.space.VecMath;
import com.melrivel.things.thing2d.GrainDirection;
import com.melrivel.viewer2D.modular.editor.Editor;
import com.melrivel.viewer2D.modular.editor.modes.GrainDirectionSketchMode;

public class GrainDirectionEndPtSelectionState extends GrainDirectionSketchModeState
{
    public GrainDirectionEndPtSelectionState(GrainDirectionSketchMode grainDirectionSketchMode)
    {
        super(grainDirectionSketchMode);
    }

    @Override
    public void mouseMoved(double[] mousePosInches, boolean quietly)
    {
        // only run this when a grain direction exists - preventing NullPointerException
        grainDirectionSketchMode.setSnapped(grainDirectionSketchMode.SnapTo());
        GrainDirection grainDirection = getDrawObj();
        // Both the object and its attachment must exist, because the anchor location comes from
        // the attachment placed in the anchor state.
        if (null != grainDirection && null != grainDirection.getAttach2D())
        {
            double[] anchorPt = grainDirection.getDLocation();
            // The end is stored relative to the anchor; with the anchor at (2, 1) and the cursor
            // at (5, 5) the end is (3, 4).
            double[] endPt = VecMath.subtract(grainDirectionSketchMode.getCorrectedMousePos(), anchorPt);
            grainDirection.setEnd(endPt);
        }
        getEditor().repaint();
    }

    @Override
    public void mousePressed(double[] mousePosInches)
    {
        // do nothing
    }

    @Override
    public void mouseReleased(double[] mousePosInches)
    {
        grainDirectionSketchMode.setSnapped(grainDirectionSketchMode.SnapTo());
        Editor editor = getEditor();
        editor.getSelectionManager().clearSelectionQuietly();
        editor.getCanvas().getComponent().requestFocus(false);
        // Focus is requested on the canvas component so later key events reach the editor rather
        // than the toolbar button.
        editor.getCanvas().getComponent().requestFocusInWindow();
        
        // The state is reset before the commit, so the next press starts a new anchor even if
        // finishMode finds no draw object.
        grainDirectionSketchMode.setState(GrainDirectionSketchMode.GRAIN_DIRECTION_STATE.ANCHOR_SELECTION);

        // This runs before finishMode so the end is validated before the object is committed and
        // placed.
        grainDirectionSketchMode.getDrawObj().checkEnd();

        this.finishMode();
    }
}
