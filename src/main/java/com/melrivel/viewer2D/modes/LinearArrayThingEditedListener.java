/*
 * Relays edits of an array's item back to the canvas: each onEdited call recomputes the
 * LinearArray, then repaints the canvas, and skips only the repaint when no canvas was given.
 */
package com.melrivel.viewer2D.modes;

import com.melrivel.thing2d.LinearArray;
import com.melrivel.viewer2D.Canvas;
import com.melrivel.viewer2D.Viewer2DParent;

public class LinearArrayThingEditedListener implements Viewer2DParent {

    private Canvas canvas;
    private LinearArray linearArray;

    public LinearArrayThingEditedListener(Canvas canvas, LinearArray linearArray) {
        this.canvas = canvas;
        this.linearArray = linearArray;
    }

    @Override
    public void onEdited() {
        linearArray.reCalc();
        if (canvas != null) {
            canvas.repaint();
        }
    }
}
