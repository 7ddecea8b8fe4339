/*
 * Caches boundary shapes for solids so they are not rebuilt on every frame. Box boundaries are
 * built in two steps: corners relative to the solid are cached once per solid, then mapped into
 * each thing the solid is drawn in and stored as a GL shape under a "solid:thing" key. A sphere
 * gets only the GL shape, built from its centre and radius. Every thing hash ID used in a key is
 * also recorded in a list, so all keys for one solid can be rebuilt and removed.
 */
package com.melrivel.viewer.rendering;

import com.melrivel.logger.Logger;
import com.melrivel.space.Bounds3D;
import com.melrivel.space.Transform3D;
import com.melrivel.things.Thing3D;
import com.melrivel.things.attachments.Connectable;
import com.melrivel.things.solids.Solid;
import com.melrivel.things.solids.Sphere;
import com.melrivel.viewer.rendering.camera.Camera;
import com.melrivel.viewer.rendering.gl.GLInstance;
import com.melrivel.viewer.rendering.gl.shapes.GLBoundaryBox;
import com.melrivel.viewer.rendering.gl.shapes.GLBoundaryShape;
import com.melrivel.viewer.rendering.gl.shapes.GLBoundarySphere;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Singleton cache of solid boundaries. Relative corners are keyed by the solid's hash ID. GL
 * shapes are keyed by the solid's hash ID paired with the hash ID of the thing they are drawn in.
 */
public class SolidBoundaryManager {

    /**
     * Corner lists keyed by the solid's hash ID alone, shared by every thing the solid is drawn
     * in.
     */
    private final HashMap<Integer, List<float[]>> solidsRelBounds;
    private final HashMap<String, GLBoundaryShape> solidsGLBounds = new HashMap<>();
    /**
     * Thing hash IDs that appear in any GL key, each added only once. clearBoundaryFor and
     * removeBoundsFor loop over this list to rebuild keys.
     */
    private final ArrayList<Integer> thingToRenderOnIDs;
    private static SolidBoundaryManager instance;

    /**
     * synchronized, so two threads calling at once cannot each create an instance. The maps
     * themselves are not synchronized.
     */
    public synchronized static SolidBoundaryManager getInstance() {
        if (instance == null) {
            instance = new SolidBoundaryManager();
        }
        return instance;
    }

    private SolidBoundaryManager() {
        solidsRelBounds = new HashMap<>();
        thingToRenderOnIDs = new ArrayList<>();
    }

    public void addBoundaryBoxFor(Solid solid, Thing3D thingToRender, GLInstance gLInstance) {
        // Relative corners are computed only on the first request for a solid. Later calls for
        // other things reuse them.
        if (!hasRelBoundaryFor(solid))
        {
            solidsRelBounds.put(solid.getHashID(), Bounds3D.getSolid3DCornersF(solid, gLInstance));
        }
        if (!hasGLBoundaryFor(solid, thingToRender)) {
            List<float[]> solidRelBounds = getRelBounadaryFor(solid);
            // Key example: solid 5 in thing 7 gives key "5:7". removeBoundsFor rebuilds keys the
            // same way.
            String ID = solid.getHashID() + ":" + thingToRender.getHashID();
            if (!hasThingToRenderOnID(thingToRender)) {
                thingToRenderOnIDs.add(thingToRender.getHashID());
            }
            // The cached corners are mapped into the coordinates of thingToRender for this solid.
            List<float[]> solidRelThingToRenderBounds = Bounds3D.getSolid3DCornersInThing(solidRelBounds, solid, thingToRender);
            List<float[]> boundInGL = solidRelThingToRenderBounds;

            // keep only x, y, z of each corner
            List<float[]> nonHomBoundInGl = new ArrayList<>();
            for (float[] pointInGL : boundInGL) {
                // The loop variable is replaced with a new 3-element copy, so the corner arrays
                // from Bounds3D are not changed.
                pointInGL = new float[]{pointInGL[0], pointInGL[1], pointInGL[2]};
                nonHomBoundInGl.add(pointInGL);
            }
            solidsGLBounds.put(ID, new GLBoundaryBox(nonHomBoundInGl));
        }
    }

    // only applies the parent connection's transforms of thingToRender
    public void addBoundaryCircleFor(Sphere sphere, Thing3D thingToRender, GLInstance gLInstance, float[] centerRelThingToRender) {
        Camera camera = gLInstance.getCamera();
        if (!hasGLBoundaryFor(sphere, thingToRender)) {
            String ID = sphere.getHashID() + ":" + thingToRender.getHashID();
            if (!hasThingToRenderOnID(thingToRender)) {
                thingToRenderOnIDs.add(thingToRender.getHashID());
            }
            Connectable c = thingToRender.getParentConnection();
            List<Transform3D> transform3Ds = c.getTransform3Ds(Connectable.CONNECTION_TYPE.AS_IS);
            // The parent connection's transforms are applied from last to first. For a list [A,
            // B], the centre becomes A applied to (B applied to the centre).
            int idx = transform3Ds.size();
            while (--idx >= 0) {
                centerRelThingToRender = transform3Ds.get(idx).applyToVector(centerRelThingToRender);
            }
            // The camera maps the transformed centre into GL coordinates.
            float[] pointInGL = Bounds3D.getPointInGL(centerRelThingToRender, camera);

            pointInGL = new float[]{pointInGL[0], pointInGL[1], pointInGL[2]};
            // The radius is half the diameter, so a diameter of 4 gives a sphere of radius 2.
            solidsGLBounds.put(ID, new GLBoundarySphere((float) (sphere.getDiam().getVal() / 2.0), pointInGL));
        }
    }

    public GLBoundaryShape getGLBoundaryFor(Solid solid, Thing3D thingToRender) {
        // A null solid or thing throws inside the key build. The exception is caught and logged,
        // and null is returned.
        try {
            return solidsGLBounds.get(solid.getHashID() + ":" + thingToRender.getHashID());
        } catch (NullPointerException n) {
            Logger.getInstance().addEntry("error", n.getMessage());
            Logger.getInstance().addEntry("silly", "Null while geting GL Bounds");
        }
        return null;
    }

    public List<float[]> getRelBounadaryFor(Solid solid) {
        return solidsRelBounds.get(solid.getHashID());
    }

    public boolean hasGLBoundaryFor(Solid solid, Thing3D thingToRender) {
        return (null != getGLBoundaryFor(solid, thingToRender));
    }

    public boolean hasRelBoundaryFor(Solid solid) {
        return (null != getRelBounadaryFor(solid));
    }

    public boolean hasThingToRenderOnID(Thing3D thingToRender) {
        return (thingToRenderOnIDs.contains(thingToRender.getHashID()));
    }

    public void clearBoundaryFor(Solid solid) {
        // Removes only the GL shapes, for every recorded thing. The relative corners and the thing
        // ID list stay.
        for (int thingToRenderOn : thingToRenderOnIDs) {
            solidsGLBounds.remove(solid.getHashID() + ":" + thingToRenderOn);
        }
    }

    public void clearAllGLBoundaries() {
        // Keeps the relative corners, so boxes can be rebuilt without computing them again.
        solidsGLBounds.clear();
    }

    public void deleteAllBounds() {
        solidsGLBounds.clear();
        solidsRelBounds.clear();
        thingToRenderOnIDs.clear();
    }

    /**
     * Removes both the solid's relative corners and its GL shapes, but leaves the thing IDs in
     * place.
     */
    public void removeBoundsFor(Solid solid) {
        solidsRelBounds.remove(solid.getHashID());
        for (int thingToRenderOn : thingToRenderOnIDs) {
            solidsGLBounds.remove(
                    solid.getHashID()
                    + ":" + thingToRenderOn);
        }
    }

    /**
     * Returns the live map, so changes made by the caller act on the cache itself.
     */
    public HashMap<String, GLBoundaryShape> getSolidBounds() {
        return solidsGLBounds;
    }
}
