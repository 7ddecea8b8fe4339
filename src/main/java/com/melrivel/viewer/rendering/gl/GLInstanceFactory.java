/*
 * Builds offscreen pbuffer GLInstances and renders a thing into them in one call. Each render
 * method creates the instance from a camera and a pixel size, records do-not-draw IDs in the
 * GLGraphicsManager singleton, and hands off to GLImageRenderFactory for a fill or a wireframe.
 * The wireframe paths also run RedrawVisitor, after the do-not-draw setup. The returned instance
 * is the one the image was drawn into.
 */
package com.melrivel.viewer.rendering.gl;

import com.melrivel.designerAPI.ThingInterrogator;
import com.melrivel.things.Assembly;
import com.melrivel.things.Part;
import com.melrivel.things.Thing;
import com.melrivel.things.Thing3D;
import com.melrivel.things.backup.Thing3DCollectorStrategy;
import com.melrivel.things.solids.callout3D.Callout3D;
import com.melrivel.things.thing2d.PEM;
import com.melrivel.things.thing2d.Screw;
import com.melrivel.things.visitors.HardwareCollector;
import com.melrivel.things.visitors.Thing3DVisitor;
import com.melrivel.viewer.rendering.RedrawVisitor;
import com.melrivel.viewer.rendering.camera.Camera;
import com.melrivel.viewer2D.LayerDrawOptions;

import java.util.List;

public class GLInstanceFactory {

    public static GLInstance renderGLPBufferFill(Thing thing, Camera camera, int width, int height, LayerDrawOptions drawOptions) {
        GLInstance gLInstance = GLInstanceFactory.createGLPBufferInstance(camera, width, height);

        // Do-not-draw items go to the shared manager rather than to the instance, and nothing in
        // these methods removes them afterwards.
        setDndsItemsForThing(thing, gLInstance, drawOptions);
        GLImageRenderFactory.renderGLFill(thing, gLInstance, drawOptions);

        return gLInstance;
    }

    public static GLInstance renderGLPBufferFillForDimensionedView(Part part, Camera camera, int width, int height, LayerDrawOptions drawOptions) {
        GLInstance gLInstance = GLInstanceFactory.createGLPBufferInstance(camera, width, height);

        setDndsItemsForThing(part, gLInstance, drawOptions);
        // Filling through the Part route uses the dimensioned-view display lists.
        GLImageRenderFactory.renderGLFillForPart(part, gLInstance, drawOptions);

        return gLInstance;
    }

    public static GLInstance renderGLPBufferFillForDimensionedViewOfPanel(Assembly panel, Camera camera, int width, int height, LayerDrawOptions drawOptions) {
        GLInstance gLInstance = GLInstanceFactory.createGLPBufferInstance(camera, width, height);

        setDndsItemsForThing(panel, gLInstance, drawOptions);
        // The panel is drawn with the general fill path in view coordinates.
        GLImageRenderFactory.renderGLFill(panel, gLInstance, drawOptions);

        return gLInstance;
    }

    public static GLInstance renderGLPBufferWireframe(Thing thing, Camera camera, int width, int height, LayerDrawOptions drawOptions) {
        GLInstance gLInstance = GLInstanceFactory.createGLPBufferInstance(camera, width, height);
        
        setDndsItemsForThing(thing, gLInstance, drawOptions);
        
        // RedrawVisitor runs after the do-not-draw setup, as setDndsItemsForThing requires.
        RedrawVisitor.performOn(thing, false, drawOptions);
        // This overload builds its own all-layer options, so drawOptions here only shapes the
        // do-not-draw setup and the redraw visit.
        GLImageRenderFactory.renderGLWireframe(thing, gLInstance);

        return gLInstance;
    }

    public static GLInstance renderGLPBufferWireframeForPart(Part part, Camera camera, int width, int height, LayerDrawOptions drawOptions) {
        GLInstance gLInstance = GLInstanceFactory.createGLPBufferInstance(camera, width, height);
        
        setDndsItemsForThing(part, gLInstance, drawOptions);
        
        RedrawVisitor.performOn(part, false, drawOptions);
        // The wireframe goes through the Part route, which uses the dimensioned-view display
        // lists.
        GLImageRenderFactory.renderGLWireframeForPart(part, gLInstance, drawOptions);

        return gLInstance;
    }

    public static GLPBufferInstance createGLPBufferInstance(Thing3D thingToDrawn, int width, int height) {
        // The default camera is fitted to the thing at the given pixel size.
        Camera camera = Camera.createDefaultCamera(thingToDrawn, width, height);
        return createGLPBufferInstance(camera, width, height);
    }

    public static GLPBufferInstance createGLPBufferInstance(Camera camera, int width, int height) {
        return new GLPBufferInstance(camera, width, height);
    }

    public static void setDndsItemsForThing(Thing thing, GLInstance gLInstance, LayerDrawOptions drawOptions) {
        //only sets up do-not-draw items in the graphics manager
        //must be called before any of the RedrawVisitor methods
        
        if (thing instanceof Part) {
            //other non-hardware parts inside the part
            for (Part p : ThingInterrogator.getNonHardwareParts(thing)) {
                // Skips the part itself so that it stays drawable.
                if (!thing.equals(p)) {
                    GLGraphicsManager.getInstance().addDndItem(p.getID());
                }
            }
        }

        //hidden hardware
        if (!drawOptions.drawHardware) {
            for (Part hardware : HardwareCollector.getHardwarePartsInThing(thing, false)) {
                // Adds the ID of the hardware's parent assembly, not the hardware part's own ID.
                GLGraphicsManager.getInstance().addDndItem(hardware.getParentAssembly().getID());
            }
        }

        //PEM items
        for (PEM pem : ThingInterrogator.getPEMs(thing)) {
            // A PEM is hidden unless drawOptions lists its ID; when hidden, all of its do-not-draw
            // items are added.
            if (!drawOptions.hasThingIDToDraw(pem.getID())) {
                GLGraphicsManager.getInstance().addDndItems(pem.getDndItems());
            }
        }

        //Screw items
        for (Screw screw : ThingInterrogator.getScrews(thing)) {
            if (!drawOptions.hasThingIDToDraw(screw.getID())) {
                GLGraphicsManager.getInstance().addDndItems(screw.getDndItems());
            }
        }
        
        //hidden 3D callouts
        if(thing instanceof Thing3D){
            Thing3DCollectorStrategy<Callout3D> strat3D = new Thing3DCollectorStrategy<Callout3D>(Callout3D.class, true);
            Thing3DVisitor.visit(strat3D, (Thing3D) thing);

            List<Callout3D> callout3Ds = strat3D.getThing3DsFound();
            for (Callout3D callout3D : callout3Ds) {
                // Only callouts that are not visible are suppressed.
                if (!callout3D.isVisible()) {
                    GLGraphicsManager.getInstance().addDndItems(callout3D.getDndItems());
                }
            }
        }
        
        
    }
}
