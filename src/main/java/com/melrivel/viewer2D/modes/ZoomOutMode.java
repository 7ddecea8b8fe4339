/*
 * Zooms out on a click: the release calls zoomOnMouseWheel around the current mouse position,
 * clears drawObj and repaints, while a drag only does what EditorMode does.
 */
package com.melrivel.viewer2D.modes;

import com.melrivel.things.thing2d.legacy.Thing2D_v6;
import com.melrivel.viewer2D.Canvas;

import java.awt.event.MouseEvent;

public class ZoomOutMode extends EditorMode {

    public ZoomOutMode(Canvas parent, Thing2D_v6 drawObj) {
        super(parent, drawObj);
    }

    public ZoomOutMode(Canvas parent) {
        super(parent);
    }
    
    @Override
    public void OnMouseDragged(MouseEvent me) {
        super.OnMouseDragged(me);
    }

    @Override
    public void OnMouseReleased(MouseEvent me) {
        //zoom out on mouse location
        double zoomCenterX = this.mousePos[0];
        double zoomCenterY = this.mousePos[1];

        // The loop runs for i = 0 and i = -1 only, so there are two zoom steps per click.
        for (int i = 0; i > -2; i--) {
            this.parent.zoomOnMouseWheel(i, zoomCenterX, zoomCenterY);
        }
        drawObj = null;
        parent.repaint();
    }

    @Override
    public String getModeHelpText() {
        return "<html><b>Zoom Out Mode</b><font size=2><br>click anywhere on the canvas to zoom out with that point as the center</font></html>";
    }
}
