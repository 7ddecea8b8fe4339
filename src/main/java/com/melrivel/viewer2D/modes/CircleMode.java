/*
 * Draws a circle with a press-drag-release gesture. The press builds a new object holding a
 * zero-radius circle anchored at the press point and stores an undo snapshot. Dragging sets the
 * radius, and the release accepts the object or undoes it if it intersects anything in the root.
 */
package com.melrivel.viewer2D.modes;

import com.melrivel.space.ValuePoint2D;
import com.melrivel.space.Value;
import com.melrivel.space.VecMath;
import com.melrivel.things.thing2d.legacy.Attachment2D_v6;
import com.melrivel.things.thing2d.legacy.PathObject_v6;
import com.melrivel.things.thing2d.legacy.Circle_v6;
import com.melrivel.things.thing2d.legacy.Thing2D_v6;
import com.melrivel.things.InvalidColorException;
import com.melrivel.viewer2D.Canvas;
import com.melrivel.viewer2D.Drawable2D;

import java.awt.Graphics2D;
import java.awt.event.MouseEvent;

public class CircleMode extends EditorMode {

    /**
     * Centre of the circle in canvas coordinates, captured at press.
     */
    private double[] origLoc;
    private Circle_v6 c;

    public CircleMode( Canvas parent, Thing2D_v6 drawObj ) {
        super( parent, drawObj );
        parent.clearSelectedObj();
        c = null;
    }

    public CircleMode( Canvas parent ) {
        super( parent );
        parent.clearSelectedObj();
        c = null;
    }

    @Override
    public void OnMouseDragged(MouseEvent me) {

        super.OnMouseDragged(me);
        if( drawObj != null ) {
            Value r = c.getRadius();
            // The radius is the distance from the centre to the mouse: centre (1,1) and mouse
            // (4,5) give offset (3,4) and radius 5.
            double[] dir = VecMath.subtract( mousePos, origLoc );
            double rval = VecMath.magnitude( dir );
            r.setValStr( rval );
        }
    }

    @Override
    public void OnMousePressed(MouseEvent me) {
        origLoc = mousePos;
        parent.getParentViewer().clearSelectedObject();
        drawObj = new Thing2D_v6();
        drawObj.setParser( parent.getParser() );
        drawObj.setOnBottom( parent.isShowingBottom() );
        // The circle is added at once with radius zero, so the preview and the release check see
        // it from the first event.
        c = new Circle_v6( 0.0, parent.getParser(), parent.getDrawType() );
        drawObj.addPath(c);

        if ( c.type == PathObject_v6.PATH_TYPE.SILKSCREEN ) {
            try {
                c.setColorStr( parent.getCurrentSilksColor() );
            } catch ( InvalidColorException ex ) {
                c.setDefaultColorStr();
            }
        }

        if ( drawObj != null) {
            // The snapshot is taken at press so that an intersecting result on release can be
            // undone back to this state.
            parent.storeUndo( parent.getRoot() );
            drawObj.setAttach2D( new Attachment2D_v6(
                new ValuePoint2D( origLoc[0], origLoc[1], parent.getParser() ),
                new Value( 0.0, parent.getParser() )
            ) );
        }
    }

    @Override
    public void OnMouseReleased(MouseEvent me) {

        // Only an object created by a press is handled; drawObj is cleared afterwards so a stray
        // release does nothing.
        if( drawObj != null ) {

            if ( ! drawObj.isEmpty() ) {

                parent.getParentViewer().clearSelectedObject();
                parent.getRoot().addAttach2D( drawObj.getAttach2D() );
                // make sure the new object does not intersect anything
                if ( parent.getRoot().hasIntersectionsWith(drawObj)) {
                    parent.undoHeldItem();
                }  else {
                    parent.acceptHeldItem();
                    parent.getParentViewer().addSelectedObject( drawObj );
                }
            } else {
                parent.clearHeldItem();
            }
            drawObj = null;
        }
    }

    @Override
    public void draw2D(Graphics2D g2, Drawable2D drawCan) {
        super.draw2D(g2, drawCan);
        // The attachment is set at press right after drawObj is created, so it is non-null
        // whenever drawObj is.
        if( drawObj != null )
            drawObj.getAttach2D().draw2D( g2, drawCan );
    }

    @Override
    public String getModeHelpText() {
        return "<html><b>Circle Mode</b>" +
            "<font size=2>" +
                "<ul>" +
                "<li>Use the mouse to draw a circle" +
                "<li>Click and hold to place the center" +
                "<li>drag to set the size" + 
                "</ul></font></html>";
    }
}
