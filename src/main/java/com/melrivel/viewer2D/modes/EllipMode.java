/*
 * Lets the user drag out an ellipse centered on the press point. A press builds a new Thing2D_v6
 * holding one zero-radius Ellipse_v6, anchors it at the press location and stores an undo
 * snapshot. Each drag resets both radii from the distance to that point. The release adds the
 * thing to the root and keeps it only if it intersects nothing. origLoc, e and the inherited
 * drawObj carry the shape between handlers, so drags and the release do nothing until a press has
 * set drawObj.
 */
package com.melrivel.viewer2D.modes;

import com.melrivel.space.ValuePoint2D;
import com.melrivel.space.Value;
import com.melrivel.things.thing2d.legacy.Attachment2D_v6;
import com.melrivel.things.thing2d.legacy.PathObject_v6;
import com.melrivel.things.thing2d.legacy.Ellipse_v6;
import com.melrivel.things.thing2d.legacy.Thing2D_v6;
import com.melrivel.things.InvalidColorException;
import com.melrivel.viewer2D.Canvas;
import com.melrivel.viewer2D.Drawable2D;

import java.awt.Graphics2D;
import java.awt.event.MouseEvent;

public class EllipMode extends EditorMode {
    /**
     * Press location, which becomes the attachment point and so the center that the radii are
     * measured from.
     */
    private double[] origLoc;
    private Ellipse_v6 e;
    
    public EllipMode(Canvas parent, Thing2D_v6 drawObj) {
        super(parent, drawObj);
        parent.clearSelectedObj();
        e = null;        
    }
    
    public EllipMode(Canvas parent) {
        super(parent);
        parent.clearSelectedObj();
        e = null;        
    }
    
    @Override
    public void OnMouseDragged(MouseEvent me) {     
        super.OnMouseDragged(me);
        if (drawObj != null) {
            // Absolute distances keep the radii positive on any side of the center: a press at
            // (10,10) and a drag to (4,15) give radiusX 6 and radiusY 5.
            double rvalX = Math.abs(mousePos[0] - origLoc[0]);
            double rvalY = Math.abs(mousePos[1] - origLoc[1]);
            e.setRadiusX(new Value(rvalX, parent.getParser()));
            e.setRadiusY(new Value(rvalY, parent.getParser()));
        }
    }
    
    @Override
    public void OnMousePressed(MouseEvent me) {
        origLoc = mousePos;
        parent.getParentViewer().clearSelectedObject();
        drawObj = new Thing2D_v6();
        drawObj.setParser(parent.getParser());
        drawObj.setOnBottom(parent.isShowingBottom());
        e = new Ellipse_v6(0,0,parent.getParser(),parent.getDrawType());
        drawObj.addPath(e);
        // Only silkscreen paths take the canvas's current silkscreen color, and an invalid color
        // falls back to the default.
        if (e.type==PathObject_v6.PATH_TYPE.SILKSCREEN) {
            try {
                e.setColorStr(parent.getCurrentSilksColor());
            } catch (InvalidColorException ex) {
                e.setDefaultColorStr();
            }
        }
        if (drawObj != null) {
            // Snapshot the root before anything is added, so undoHeldItem on release can roll back
            // to it.
            parent.storeUndo(parent.getRoot());
            drawObj.setAttach2D(new Attachment2D_v6(new ValuePoint2D(origLoc[0], origLoc[1],parent.getParser()),new Value(0.0,parent.getParser())));
        }
    }
    
    @Override
    public void OnMouseReleased(MouseEvent me) {
        if (drawObj != null) {
            if (!drawObj.isEmpty()) {
                parent.getParentViewer().clearSelectedObject();
                // The attachment must be in the root before the intersection test. An intersecting
                // shape is rolled back; anything else is accepted and selected.
                parent.getRoot().addAttach2D(drawObj.getAttach2D());
                if (parent.getRoot().hasIntersectionsWith(drawObj)) {
                    parent.undoHeldItem();
                } else {
                    parent.acceptHeldItem();
                    parent.getParentViewer().addSelectedObject(drawObj);
                }
            } else {
                parent.clearHeldItem();
            }
            // Clearing drawObj ends the drag and stops draw2D painting the preview.
            drawObj = null;
        }
    }
    
    @Override
    public void draw2D(Graphics2D g2d, Drawable2D drawCan) {
        super.draw2D(g2d,drawCan);
        if (drawObj != null) {
            drawObj.getAttach2D().draw2D(g2d,drawCan);
        }        
    }
    
    @Override
    public String getModeHelpText() {
        return "<html><b>Ellipse Mode</b><font size=2><ul><li>Use the mouse to draw a circle<li>Click and hold to place the center<li>drag to set the corner of the bounding box</ul></font></html>";
    }    
}
