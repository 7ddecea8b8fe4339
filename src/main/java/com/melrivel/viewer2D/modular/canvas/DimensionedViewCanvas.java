/*
 * Abstract base for canvases that show a dimensioned view: subclasses supply the view and its
 * DimensionedViewEditorRootThing, and this class draws the view in one pass with the shared
 * options and reports no face.
 */
package com.melrivel.viewer2D.modular.canvas;

import com.melrivel.things.solids.faces.Face;
import com.melrivel.things.thing2d.dimensionedviews.DimensionedView;
import com.melrivel.viewer2D.modular.editor.rootthing2d.DimensionedViewEditorRootThing;

import java.awt.Graphics2D;

public abstract class DimensionedViewCanvas extends Canvas {

    public DimensionedViewCanvas() {
    }

    @Override
    protected void drawThing2DToDraw(Graphics2D g2) {
        DimensionedView dimensionedView = this.getThing2DToDraw();
        // A null view is skipped, so the draw step does nothing while no view is available.
        if (dimensionedView != null) {
            dimensionedView.draw(g2, this.drawOptions, this.displayStrategy);
        }
    }

    @Override
    public abstract DimensionedView getThing2DToDraw();

    @Override
    public abstract DimensionedView getThingToDraw();

    @Override
    public abstract DimensionedViewEditorRootThing getEditorRootThing();

    @Override
    public Face getFace() {
        return null;
    }
}
