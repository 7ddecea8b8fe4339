/*
 * Draws the 2D thing of a cutout editor, taken from the CutoutEditorRootThing held as the canvas
 * root, in separate passes that share one set of draw options. Each query returns null when no
 * root thing is set, and the face comes from the drawn thing's containing face. No face transform
 * is supplied, so viewport flips depend only on whether the bottom is showing.
 */
package com.melrivel.viewer2D.modular.canvas;

import com.melrivel.space.FaceToViewCoordinateTransform;
import com.melrivel.things.solids.faces.Face;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.viewer2D.LayerDrawOptions;
import com.melrivel.viewer2D.modular.editor.rootthing2d.CutoutEditorRootThing;

import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;

public class CutoutCanvas extends Canvas {

    public CutoutCanvas() {
        super();
    }

    @Override
    protected void drawThing2DToDraw(Graphics2D g2) {
        // The mode is saved so the shared drawOptions end in the state they started in; the passes
        // run in a fixed order of layer, then cutouts, then exclusions.
        LayerDrawOptions.LAYER_OR_SPECIAL lOS = this.drawOptions.getLayerOrSpecial();
        Thing2D thing2DToDraw = this.getThing2DToDraw();

        this.drawOptions.setLayerOrSpecial(LayerDrawOptions.LAYER_OR_SPECIAL.LAYER);
        thing2DToDraw.draw(g2, this.drawOptions, this.displayStrategy);
        
        if (this.drawOptions.showCutouts) {
            this.drawOptions.setLayerOrSpecial(LayerDrawOptions.LAYER_OR_SPECIAL.CUTOUT);
            thing2DToDraw.draw(g2, this.drawOptions, this.displayStrategy);
        }

        if (this.drawOptions.showExclusions) {
            this.drawOptions.setLayerOrSpecial(LayerDrawOptions.LAYER_OR_SPECIAL.EXCLUSION);
            thing2DToDraw.draw(g2, this.drawOptions, this.displayStrategy);
        }

        this.drawOptions.setLayerOrSpecial(lOS);
    }

    @Override
    public Thing2D getThing2DToDraw() {
        if (this.getEditorRootThing() != null) {
            return this.getEditorRootThing().getThing2DToDraw();
        }
        return null;
    }

    @Override
    public Thing2D getThingToDraw() {
        if (this.getEditorRootThing() != null) {
            return this.getEditorRootThing().getThingToDraw();
        }
        return null;
    }

    @Override
    public CutoutEditorRootThing getEditorRootThing() {
        // rootThing must be a CutoutEditorRootThing or null, or this cast throws
        // ClassCastException.
        return (CutoutEditorRootThing) rootThing;
    }

    @Override
    public Face getFace() {
        if (getThing2DToDraw() != null) {
            return getThing2DToDraw().getContainingFace();
        }
        return null;
    }
    
    @Override
    public FaceToViewCoordinateTransform getFaceTrans() {
        return null;
    }
    
    @Override
    public double[] calculateSVGExportOffsetsAndFlips() {
        // Returns the negated corner of the drawing rectangle followed by 1.0 and -1.0; a
        // rectangle at (5, -3) gives {-5, 3, 1.0, -1.0}.
        Rectangle2D rect = this.getCanvasThing2DToDrawRect();
        return new double[]{-rect.getX(),-rect.getY(),1.0,-1.0};
    }
}
