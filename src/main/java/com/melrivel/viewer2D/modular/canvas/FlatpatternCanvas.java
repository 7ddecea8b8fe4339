/*
 * Shows a part's flat pattern, taken from the FlatpatternEditorRootThing held as the canvas root.
 * Drawing runs a layer pass and then optional cutout, build-sheet and exclusion passes over the
 * whole flat pattern, and restores the shared mode afterwards. The graphics context is aligned
 * through the flat pattern's profile when one exists, and the face reported is the part's initial
 * face.
 */
package com.melrivel.viewer2D.modular.canvas;

import com.melrivel.logger.Logger;
import com.melrivel.things.Part;
import com.melrivel.things.solids.faces.Face;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.flatpattern.FlatpatternProfile;
import com.melrivel.things.thing2d.flatpattern.FlatpatternThing2D;
import com.melrivel.viewer2D.LayerDrawOptions;
import com.melrivel.viewer2D.modular.editor.rootthing2d.FlatpatternEditorRootThing;

import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;

public class FlatpatternCanvas extends Canvas {

    public FlatpatternCanvas() {
        super();
    }

    @Override
    protected void drawThing2DToDraw(Graphics2D g2) {
        // Unlike the face canvases there is no per-layer loop: each pass is a single draw call,
        // and no layer to draw is set here.
        LayerDrawOptions.LAYER_OR_SPECIAL lOS = this.drawOptions.getLayerOrSpecial();
        Thing2D thing2DToDraw = this.getThing2DToDraw();

        this.drawOptions.setLayerOrSpecial(LayerDrawOptions.LAYER_OR_SPECIAL.LAYER);
        thing2DToDraw.draw(g2, this.drawOptions, this.displayStrategy);
        
        if (this.drawOptions.showCutouts) {
            this.drawOptions.setLayerOrSpecial(LayerDrawOptions.LAYER_OR_SPECIAL.CUTOUT);
            thing2DToDraw.draw(g2, this.drawOptions, this.displayStrategy);
        }

        if (this.drawOptions.showBuildSheets) {
            this.drawOptions.setLayerOrSpecial(LayerDrawOptions.LAYER_OR_SPECIAL.BUILD_SHEET);
            thing2DToDraw.draw(g2, this.drawOptions, this.displayStrategy);
        }

        if (this.drawOptions.showExclusions) {
            this.drawOptions.setLayerOrSpecial(LayerDrawOptions.LAYER_OR_SPECIAL.EXCLUSION);
            thing2DToDraw.draw(g2, this.drawOptions, this.displayStrategy);
        }

        this.drawOptions.setLayerOrSpecial(lOS);
    }

    @Override
    public FlatpatternThing2D getThing2DToDraw() {
        if (this.getEditorRootThing() != null) {
            return this.getEditorRootThing().getThing2DToDraw();
        }
        return null;
    }

    @Override
    public Part getThingToDraw() {
        if (this.getEditorRootThing() != null) {
            return this.getEditorRootThing().getThingToDraw();
        }
        return null;
    }

    @Override
    public FlatpatternEditorRootThing getEditorRootThing() {
        return (FlatpatternEditorRootThing) rootThing;
    }
    
    /**
     * Each call also moves the profile to the top of the draw stack, so fetching it changes the
     * drawing order. Without a flat pattern it logs a minor entry and returns a new empty profile
     * instead of null.
     */
    public FlatpatternProfile getProfile() {
        FlatpatternThing2D flatpattern = this.getThing2DToDraw();
        if (flatpattern != null) {
            FlatpatternProfile profile = flatpattern.getProfile();
            flatpattern.moveObjectToTopOfDrawStack(profile);
            return profile;
        } else {
            Logger.getInstance().addEntry("minor", "Profile hasn't been set yet");
        }
        return new FlatpatternProfile();
    }
    
    @Override
    public AffineTransform transformContextToThingToDraw(Graphics2D g2) {
        // Falls back to the base transform while no flat pattern is available.
        FlatpatternThing2D flatpattern = this.getThing2DToDraw();
        if (flatpattern != null) {
            return flatpattern.transformContextToProfile(g2);
        } else {
            return super.transformContextToThingToDraw(g2);
        }
    }
    
    @Override
    public Face getFace() {
        // Returns the part's initial face, which PickABaseFaceCanvas stores when a root thing is
        // set.
        if (getThingToDraw() != null) {
            return getThingToDraw().getInitialFace();
        }
        return null;
    }
}
