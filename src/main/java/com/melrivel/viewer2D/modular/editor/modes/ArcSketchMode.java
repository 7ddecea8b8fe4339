/*
 * Sketches a three-point arc in two mouse gestures. The first press fixes the origin and creates
 * the Arc with its attachment, and dragging moves both the end and mid points to the cursor. The
 * first release sets isDrawingMid, after which mouse moves and drags steer only the mid point. The
 * next release commits the arc to the editor with undo and a design check, then resets the tool
 * for the next arc. All points are stored relative to the origin, so with the origin at (2, 3) and
 * the cursor at (5, 7) a point becomes (3, 4).
 */
package com.melrivel.viewer2D.modular.editor.modes;

import com.melrivel.designcheck.thing2d.Thing2DDesignChecker;
import com.melrivel.designcheck.thing2d.results.Thing2DDesignCheckResults;
import com.melrivel.exceptions.InvalidFinishException;
import com.melrivel.formula.Parser;
import com.melrivel.space.Value;
import com.melrivel.space.ValuePoint2D;
import com.melrivel.space.VecMath;
import com.melrivel.things.thing2d.Attachment2D;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.paths.Arc;
import com.melrivel.things.thing2d.paths.compositePaths.ArcSegment;
import com.melrivel.undo.UndoItem;
import com.melrivel.utils.Constants;
import com.melrivel.viewer2D.LayerDrawOptions;
import com.melrivel.viewer2D.displaystrategies.DisplayStrategy;
import com.melrivel.viewer2D.modular.editor.Editor;

import java.awt.Graphics2D;
import java.util.Arrays;

public class ArcSketchMode extends EditorSketchMode implements HasDefaultLineSize {
    
    /**
     * False during the first press-drag-release that places the end point; true from that release
     * until the second release commits the arc.
     */
    private boolean isDrawingMid = false;
    
    public ArcSketchMode(Editor editor) {
        this(editor, null);
    }

    public ArcSketchMode(Editor editor, Arc drawObj) {
        super(editor, drawObj);
        // Starting the tool clears the editor's current selection.
        editor.getSelectionManager().clearSelectionQuietly();
    }

    @Override
    public Arc getDrawObj() {
        return (Arc)drawObj;
    } 
    
    @Override
    public void mouseMoved(double[] mPt, boolean isPotentiallyFillable) {
        super.mouseMoved(mPt, isPotentiallyFillable);
        if (isDrawingMid) {
            editor.repaint();
            ArcSegment as = this.getDrawObj().getArcSegment();
            as.getMid().getX().setValStr(correctedMousePos[0] - origLoc[0]);
            as.getMid().getY().setValStr(correctedMousePos[1] - origLoc[1]);
            // Thetas are recomputed after each mid-point move here, so the preview follows the
            // cursor between the two releases.
            as.recalcThetas();
        }
    }

    
    @Override
    public void mouseDragged(double[] mousePos) {
        editor.repaint();
        if (drawObj != null) {
            ArcSegment as = this.getDrawObj().getArcSegment();
            if (isDrawingMid) {
                as.getMid().getX().setValStr(correctedMousePos[0] - origLoc[0]);
                as.getMid().getY().setValStr(correctedMousePos[1] - origLoc[1]);
            } else {
                as.getEnd().getX().setValStr(correctedMousePos[0] - origLoc[0]);
                as.getEnd().getY().setValStr(correctedMousePos[1] - origLoc[1]);
                // During the first drag the mid point is kept on the end point; it only moves
                // apart from the end after the first release.
                as.getMid().getX().setValStr(correctedMousePos[0] - origLoc[0]);
                as.getMid().getY().setValStr(correctedMousePos[1] - origLoc[1]);
            }
        }
    }

    @Override
    public void mousePressed(double[] mousePosInches) {
        // A press during the mid phase does nothing, so the second click only takes effect on
        // release.
        if (!isDrawingMid) {
            // The origin is copied so that later updates to correctedMousePos do not move it.
            origLoc = Arrays.copyOf(correctedMousePos, 2);
            editor.getSelectionManager().clearSelectionQuietly();
            Parser p = editor.getParser();
            drawObj = new Arc(0, 0, p);
            getDrawObj().setType(editor.getDrawType());
            getDrawObj().setLineThicknessDouble(editor.getLineThickness());
            // Graphic paths take the editor's silk color and fall back to the default color when
            // setting it throws InvalidFinishException.
            if (drawObj.getType().equals(Thing2D.PATH_TYPE.GRAPHIC)) {
                try {
                    drawObj.setColorStr(editor.getSilkColor());
                } catch (InvalidFinishException ex) {
                    drawObj.setDefaultColorStr();
                }
            }
            if (drawObj != null) {
                editor.storeRootForUndo();
                Attachment2D a = new Attachment2D(new ValuePoint2D(origLoc[0], origLoc[1], p), new Value(0.0, p));
                a.setOnSameSide(editor.showingBottom());
                drawObj.setAttach2D(a);
            }
        }
    }

    @Override
    public void mouseReleased(double[] mousePos) {
        if (drawObj != null) {
            if (isDrawingMid) {
                // The arc is registered as an added undo item before placement; an arc that turns
                // out too short is then removed through undoHeldItem.
                editor.addUndo(drawObj, UndoItem.UNDO_ACTION_TYPE.ADDED);
                editor.getSelectionManager().clearSelectionQuietly();
                Thing2DDesignCheckResults ar = editor.placeAttachment2D(drawObj.getAttach2D());
                ArcSegment as = ((Arc)drawObj).getArcSegment();
                // An end point within selectEps of the origin, as when the button is released
                // without moving, gives an arc of near-zero span that is undone instead of kept.
                if (VecMath.magnitude(as.getEnd().getDPoint()) < Constants.selectEps) {
                    editor.undoHeldItem();
                } else {
                    drawObj.onDrewInFace();
                }
                // The results from placement are passed to the design checker whether or not the
                // arc was just undone.
                Thing2DDesignChecker.checkPlacementAndDealWithUndo(editor, ar, drawObj);
                
                
                // Resetting both fields returns the tool to its first phase, ready for the next
                // arc.
                drawObj = null;
                isDrawingMid = false;
            } else {
                isDrawingMid = true;
            }
        }
    }

    @Override
    public void draw(Graphics2D g2, LayerDrawOptions drawOptions, DisplayStrategy displayStrategy) {
        if (drawObj != null) {
            // The caller's drawOptions are not used; the preview is drawn with every layer shown.
            LayerDrawOptions ldo = new LayerDrawOptions(LayerDrawOptions.LAYER_OR_SPECIAL.EVERYTHING);
            drawObj.getAttach2D().draw(g2, ldo, displayStrategy);
        }
    }

    @Override
    public boolean isPotentiallyFillable() {
        return false;
    }

    @Override
    public boolean isLineSizable() {
        return true;
    }
    
    @Override
    public String getModeHelpText() {
        return "<html><b>Arc Tool</b><font size=2><ul><li>press the mouse button to place one end of a line<li>Release at the opposite end<li>you can resize or rotate the line at any time afterwards</ul></font></html>";
    }

    @Override
    public String getModeName() {
        return "Arc";
    }
}
