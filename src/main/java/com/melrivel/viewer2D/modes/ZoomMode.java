/*
 * Lets the user drag a box to zoom the canvas onto that region, or click to zoom in around a
 * point. A press records the start point in both coordinate spaces and builds a rectangle, drags
 * resize it, and draw2D paints it while it exists. A release computes the new scale and pan from
 * the pixel positions and then discards the rectangle.
 */
package com.melrivel.viewer2D.modes;

import com.melrivel.space.ValuePoint2D;
import com.melrivel.space.Value;
import com.melrivel.things.thing2d.legacy.Attachment2D_v6;
import com.melrivel.things.thing2d.legacy.PathObject_v6;
import com.melrivel.things.thing2d.legacy.Rectangle_v6;
import com.melrivel.things.thing2d.legacy.Thing2D_v6;
import com.melrivel.viewer2D.Canvas;
import com.melrivel.viewer2D.Drawable2D;

import java.awt.Graphics2D;
import java.awt.event.MouseEvent;

public class ZoomMode extends EditorMode {


    private Rectangle_v6 zoomR = null;
    /**
     * origLoc is the press point taken from mousePos; posBefore is the raw pixel position of the
     * same press, used to measure the box on release.
     */
    private double[] origLoc, posBefore;
    int x1, x2, y1, y2;
    int w, h;

    public ZoomMode(Canvas parent, Thing2D_v6 drawObj) {
        super(parent, drawObj);
    }

    public ZoomMode(Canvas parent) {
        super(parent);
    }

    @Override
    public void OnMouseDragged(MouseEvent me) {
        super.OnMouseDragged(me);
        //if drawObj is not null, then a rectangle is being drawn
        if (drawObj != null) {
            // Sizes go negative when dragging left of or above the origin; the release step works
            // from pixel positions and does not read them.
            zoomR.getWidth().setValStr(this.mousePos[0] - origLoc[0]);
            zoomR.getHeight().setValStr(this.mousePos[1] - origLoc[1]);
        }
    }

    @Override
    public void OnMousePressed(MouseEvent me) {
        origLoc = mousePos;
        posBefore = new double[2];
        posBefore[0] = me.getX();
        posBefore[1] = me.getY();
        drawObj = new Thing2D_v6();
        zoomR = new Rectangle_v6(0, 0, parent.getParser());
        zoomR.type = PathObject_v6.PATH_TYPE.DRAW_OBJ;
        drawObj.addPath(zoomR);
        drawObj.setAttach2D(new Attachment2D_v6(new ValuePoint2D(origLoc[0], origLoc[1], parent.getParser()), new Value(0.0, parent.getParser())));
    }

    @Override
    public void OnMouseReleased(MouseEvent me) {
        //zoom in on mouse location
        if (drawObj != null) {
            double diffX = posBefore[0] - me.getX();
            double zoomXs[];
            // Orders the two x pixels low to high and makes diffX positive, e.g. a press at 300
            // and release at 100 give zoomXs {100, 300} and diffX 200.
            if (diffX < 0) {
                zoomXs = new double[]{me.getX(), posBefore[0]};
                diffX = -1.0 * diffX;
            } else {
                zoomXs = new double[]{posBefore[0], me.getX()};
            }
            double diffY = posBefore[1] - me.getY();
            double zoomYs[];
            if (diffY < 0) {
                zoomYs = new double[]{me.getY(), posBefore[1]};
                diffY = -1.0 * diffY;
            } else {
                zoomYs = new double[]{posBefore[1], me.getY()};
            }
            // Only a release on the exact press pixel counts as a click; zoomOnMouseWheel is then
            // called twice, with 0 and 2, around the clicked point converted by fromCanvasX and
            // fromCanvasY.
            if (diffX == 0 && diffY == 0) {
                //just a click
                for (int i = 0; i < 4; i += 2) {
                    this.parent.zoomOnMouseWheel(i, parent.fromCanvasX(me.getX()), parent.fromCanvasY(me.getY()));
                }
            } else {
                
                this.parent.getRoot().getRectBounds();
                // The smaller ratio wins so the whole box fits: on an 800 by 600 canvas a 200 by
                // 100 box gives 4 and 6, so zoom is 4. A box with one zero side gives an infinite
                // ratio on that axis, so the other axis wins.
                double zoomWidth = this.parent.getWidth() / (diffX);
                double zoomHeight = this.parent.getHeight() / (diffY);
                double zoom;
                if (zoomWidth < zoomHeight) {
                    zoom = zoomWidth;
                } else {
                    zoom = zoomHeight;
                }
                
                double centerX = (this.parent.fromCanvasX((int)zoomXs[0])
                                + this.parent.fromCanvasX((int)zoomXs[1])) / 2;
                double centerY = (this.parent.fromCanvasY((int)zoomYs[0])
                                + this.parent.fromCanvasY((int)zoomYs[1])) / 2;

                double centerCanvasX, centerCanvasY;
                
                // The new scale is applied and pan zeroed before the box center is converted with
                // toCanvas below.
                this.parent.setScaleFac(zoom * this.parent.getScaleFac());
                this.parent.setPanX(0.0);
                this.parent.setPanY(0.0);

                //figure out where in canvas coords the center of the zoom is.
                if (this.parent.isFlipXAxis()) {
                    // With a flipped x axis the canvas position is measured from the far edge of
                    // the cutout, so the pan sign is the reverse of the other branch.
                    centerCanvasX = this.parent.getCutoutWidth()
                            + this.parent.getWidthOffset()
                            - this.parent.toCanvas(centerX);
                    this.parent.setPanX(centerCanvasX - this.parent.getWidth()/2.0);
                } else {
                    centerCanvasX = this.parent.toCanvas(centerX)
                            + this.parent.getWidthOffset();
                    this.parent.setPanX(this.parent.getWidth() / 2.0 - centerCanvasX);
                } 
                
                //figure out where in canvas coords the center of the zoom is.
                if (this.parent.isFlipYAxis()) {
                    // For y it is the unflipped branch that measures from the far edge, the
                    // reverse of the x case.
                    centerCanvasY = this.parent.getHeightOffset()
                            + this.parent.toCanvas(centerY);
                    this.parent.setPanY(this.parent.getHeight()/2.0 - centerCanvasY);
                } else {
                    centerCanvasY = this.parent.getHeightOffset()
                            + this.parent.getCutoutHeight()
                            - this.parent.toCanvas(centerY);
                    this.parent.setPanY(centerCanvasY - this.parent.getHeight()/2.0);
                }

            }

            // Clearing drawObj stops draw2D painting the box and makes a later release without a
            // press do nothing.
            drawObj = null;
        }
    }

    @Override
    public void draw2D(Graphics2D g2, Drawable2D dc) {
        super.draw2D(g2, dc);
        if (drawObj != null && zoomR != null) {
            drawObj.getAttach2D().draw2D(g2, dc);
        }
    }

    @Override
    public String getModeHelpText() {
        return "<html><b>Zoom Mode</b><font size=2><ul><li>drag a rectangle to zoom in on that area</li>You can also use the mouse wheel</ul></font></html>";
    }
}
