/*
 * Shows a face's flats for editing, taken from the FaceEditorRootThing held as the canvas root,
 * and keeps the canvas colors in step with the face's metal. drawThing2DToDraw draws the flats
 * once for each face layer that is not ignored, in each of up to four passes: layers, then
 * cutouts, build sheets and exclusions when their options are on. Setting a root thing recolors
 * the display managers and the background decorator, and getCanvasThing2DToDrawRect widens the
 * drawing rectangle to cover the face. The getters return null when no root thing is set.
 */
package com.melrivel.viewer2D.modular.canvas;

import com.melrivel.space.Bounds2D;
import com.melrivel.things.solids.faces.Face;
import com.melrivel.things.thing2d.FaceFlats;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.paths.compositePaths.CompositePath;
import com.melrivel.utils.colors.MelrivelPowderColor;
import com.melrivel.viewer2D.LayerDrawOptions;
import com.melrivel.viewer2D.modular.decorations.CanvasDecorator;
import com.melrivel.viewer2D.modular.decorations.FaceBackgroundDecorator;
import com.melrivel.viewer2D.modular.editor.rootthing2d.EditorRootThing;
import com.melrivel.viewer2D.modular.editor.rootthing2d.FaceEditorRootThing;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;

public class FaceCanvas extends Canvas {

    private boolean useSurroundingBounds;

    public FaceCanvas() {
        super();
        this.useSurroundingBounds = true;
    }

    @Override
    protected void drawThing2DToDraw(Graphics2D g2) {
        // Only the layer-or-special mode is restored at the end; the layer to draw stays at the
        // last layer the loops set.
        LayerDrawOptions.LAYER_OR_SPECIAL lOS = this.drawOptions.getLayerOrSpecial();
        Face face = this.getFace();
        Thing2D thing2DToDraw = this.getThing2DToDraw();

        this.drawOptions.setLayerOrSpecial(LayerDrawOptions.LAYER_OR_SPECIAL.LAYER);
        // Each pass walks the whole layer list, so layers A and B with exclusions on draw as A, B,
        // exclusion A, exclusion B; ignored layers are skipped in every pass.
        for (String layerID : face.getLayers().getLayerList()) {
            if (!this.getIgnoredLayers().contains(layerID)) {
                this.drawOptions.setLayerToDraw(layerID);
                thing2DToDraw.draw(g2, this.drawOptions, this.displayStrategy);
            }
        }

        if (this.drawOptions.showCutouts) {
            this.drawOptions.setLayerOrSpecial(LayerDrawOptions.LAYER_OR_SPECIAL.CUTOUT);
            for (String layerID : face.getLayers().getLayerList()) {
                if (!this.getIgnoredLayers().contains(layerID)) {
                    this.drawOptions.setLayerToDraw(layerID);
                    thing2DToDraw.draw(g2, this.drawOptions, this.displayStrategy);
                }
            }
        }
        
        if (this.drawOptions.showBuildSheets) {
            this.drawOptions.setLayerOrSpecial(LayerDrawOptions.LAYER_OR_SPECIAL.BUILD_SHEET);
            for (String layerID : face.getLayers().getLayerList()) {
                if (!this.getIgnoredLayers().contains(layerID)) {
                    this.drawOptions.setLayerToDraw(layerID);
                    thing2DToDraw.draw(g2, this.drawOptions, this.displayStrategy);
                }
            }
        }

        if (this.drawOptions.showExclusions) {
            this.drawOptions.setLayerOrSpecial(LayerDrawOptions.LAYER_OR_SPECIAL.EXCLUSION);
            for (String layerID : face.getLayers().getLayerList()) {
                if (!this.getIgnoredLayers().contains(layerID)) {
                    this.drawOptions.setLayerToDraw(layerID);
                    thing2DToDraw.draw(g2, this.drawOptions, this.displayStrategy);
                }
            }
        }

        this.drawOptions.setLayerOrSpecial(lOS);
    }

    @Override
    public FaceFlats getThing2DToDraw() {
        if (this.getEditorRootThing() != null) {
            return this.getEditorRootThing().getThing2DToDraw();
        }
        return null;
    }

    public CompositePath getProfile() {
        if (this.getEditorRootThing() != null) {
            return this.getEditorRootThing().getProfile();
        }
        return null;
    }

    @Override
    public Face getThingToDraw() {
        if (this.getEditorRootThing() != null) {
            return this.getEditorRootThing().getThingToDraw();
        }
        return null;
    }

    @Override
    public FaceEditorRootThing getEditorRootThing() {
        // rootThing must be a FaceEditorRootThing or null, or this cast throws ClassCastException.
        return (FaceEditorRootThing) rootThing;
    }

    @Override
    public Face getFace() {
        return getThingToDraw();
    }

    @Override
    public void setEditorRootThing(EditorRootThing editorRootThing) {
        // The base call runs first; the colors are then recomputed from whatever root thing the
        // canvas holds after it.
        super.setEditorRootThing(editorRootThing);
        this.setBackgroundColor();
    }

    @Override
    public Rectangle2D getCanvasThing2DToDrawRect() {
        Rectangle2D rect = super.getCanvasThing2DToDrawRect();
        if (this.getFace() != null) {
            // The surrounding face rectangle is used only when a FaceBackgroundDecorator is
            // present and draws surroundings; otherwise the relative one is used, and either is
            // merged with the base rectangle.
            FaceBackgroundDecorator fbd = (FaceBackgroundDecorator) this.getPreDecoratorByClass(FaceBackgroundDecorator.class);
            Rectangle2D faceRect;
            if (fbd != null && fbd.isDrawSurroundings()) {
                faceRect = Bounds2D.getSurroundingRect(this.getFace());
            } else {
                faceRect = Bounds2D.getRelativeRect(this.getFace());
            }
            rect = Bounds2D.combineRects(rect, faceRect);
        }
        return rect;
    }

    @Override
    protected void setBackgroundColor() {
        // With no root thing nothing is recolored. The metal's own color is used only when the
        // display strategy asks for it, and otherwise the fixed natural metal color. The chosen
        // color goes to the metal color, the feature background and, if that decorator is present,
        // the background decorator's fill.
        if (rootThing != null) {
            Color metalColor = (displayStrategy.isUseMetalColor()) ? rootThing.getThingToDraw().getMetal().getColor() : MelrivelPowderColor.naturalMetalColor;
            this.getDisplayManager().getDisplayColorManager().setMetalColor(metalColor);
            this.getDisplayManager().getFeatureColorManager().setBackgroundColor(metalColor);

            CanvasDecorator canvasDecorator = this.getPreDecoratorByClass(FaceBackgroundDecorator.class);
            if (canvasDecorator != null) {
                ((FaceBackgroundDecorator) canvasDecorator).setFillColor(metalColor);
            }
        }
    }

    public boolean isUseSurroundingBounds() {
        return useSurroundingBounds;
    }

    public void setUseSurroundingBounds(boolean useSurroundingBounds) {
        this.useSurroundingBounds = useSurroundingBounds;
    }
}
