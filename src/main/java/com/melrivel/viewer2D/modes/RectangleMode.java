/*
 * Lets the user drag out a rectangle from a corner. A press builds a new Thing2D_v6 holding one
 * zero-size Rectangle_v6 anchored at the press point and stores an undo snapshot. Drags set the
 * width and height. The release adds the thing to the root, passes its attachment to fixAttachPt,
 * and keeps it only if it intersects nothing, otherwise rolling back. The shape lives in origLoc,
 * r and the inherited drawObj between handlers.
 */
package com.melrivel.viewer2D.modes;

import com.melrivel.space.ValuePoint2D;
import com.melrivel.space.Value;
import com.melrivel.things.thing2d.legacy.Attachment2D_v6;
import com.melrivel.things.thing2d.legacy.PathObject_v6;
import com.melrivel.things.thing2d.legacy.Rectangle_v6;
import com.melrivel.things.thing2d.legacy.Thing2D_v6;
import com.melrivel.things.InvalidColorException;
import com.melrivel.viewer2D.Canvas;
import com.melrivel.viewer2D.Drawable2D;

import java.awt.Graphics2D;
import java.awt.event.MouseEvent;

public class RectangleMode extends EditorMode {
    /**
     * Press location, which is the anchor corner that the width and height are measured from.
     */
    private double[] origLoc;
    private Rectangle_v6 r;
    
    public RectangleMode(Canvas parent, Thing2D_v6 drawObj) {
        super(parent, drawObj);
        parent.clearSelectedObj();
        r = null;        
    }
    
    public RectangleMode(Canvas parent) {
        super(parent);
        parent.clearSelectedObj();
        r = null;        
    }
    
    @Override
    public void OnMouseDragged(MouseEvent me) {
        super.OnMouseDragged(me);
        if (drawObj != null && r != null) {
            // Unlike the ellipse radii these stay signed: a press at (10,10) and a drag to (4,15)
            // give width -6 and height 5, so the rectangle can extend left or up from the corner.
            r.getWidth().setValStr(mousePos[0] - origLoc[0]);
            r.getHeight().setValStr(mousePos[1] - origLoc[1]);
        }
    }
    
    @Override
    public void OnMousePressed(MouseEvent me) {
        origLoc = mousePos;
        parent.getParentViewer().clearSelectedObject();
        drawObj = new Thing2D_v6();        
        drawObj.setParser(parent.getParser());
        drawObj.setOnBottom(parent.isShowingBottom());
        r = new Rectangle_v6(0,0,parent.getParser(),parent.getDrawType());        
        drawObj.addPath(r);
        // Only silkscreen paths take the canvas's current silkscreen color, and an invalid one
        // falls back to the default.
        if (r.type==PathObject_v6.PATH_TYPE.SILKSCREEN) {
            try {
                r.setColorStr(parent.getCurrentSilksColor());
            } catch (InvalidColorException ex) {
                r.setDefaultColorStr();
            }
        }
        if (drawObj!=null) {
            parent.storeUndo(parent.getRoot());
            drawObj.setAttach2D(new Attachment2D_v6(new ValuePoint2D(origLoc[0], origLoc[1],parent.getParser()),new Value(0.0,parent.getParser())));
        }
    }
    
    @Override
    public void OnMouseReleased(MouseEvent me) {
        if (drawObj!=null) {
            if (!drawObj.isEmpty()) {
                parent.getParentViewer().clearSelectedObject();
                parent.getRoot().addAttach2D(drawObj.getAttach2D());
                // fixAttachPt runs after the attachment is in the root and before the intersection
                // test, so the test runs on whatever it leaves. An empty thing skips both and only
                // clears the held item.
                r.fixAttachPt(drawObj.getAttach2D(), parent);
                if (parent.getRoot().hasIntersectionsWith(drawObj)) {
                    parent.undoHeldItem();
                } else {
                    parent.acceptHeldItem();
                    parent.getParentViewer().addSelectedObject(drawObj);
                }
            }
            else {
                parent.clearHeldItem();
            }
            // Clearing drawObj ends the drag and stops the preview.
            drawObj = null;
        }
    }
    
    @Override
    public void draw2D(Graphics2D g2d, Drawable2D drawCan) {
        super.draw2D(g2d,drawCan);
        if (drawObj!=null) {
            drawObj.getAttach2D().draw2D(g2d,drawCan);
        }        
    }
    
    @Override
    public String getModeHelpText() {
        return "<html><b>Rectangle Mode</b><font size=2><ul><li>press the mouse button to place one corner of a rectangle<li>The second press will place the opposite corner<li>you can resize or rotate the rectangle at any time afterwards</ul></font></html>";
    }    
}
