/*
 * Draws one snap point as a small pickable sphere whose color and size depend on whether the point
 * is the main origin, an origin-part point, an origin-face point or an ordinary point. The
 * constructor sets the color first and then builds the sphere, which takes that color as its
 * override. At render time the point's location is carried through the parent connection's
 * transforms to measure its camera distance. Only points that are close enough (or all points,
 * when the draw option forces it) and visible under the draw options are drawn. The inherited
 * visible flag, set on hover, chooses between a seen sphere and one drawn with color writes off.
 */
package com.melrivel.viewer.rendering.gl.decorations;

import com.melrivel.designerAPI.ThingInterrogator;
import com.melrivel.formula.Parser;
import com.melrivel.space.Transform3D;
import com.melrivel.space.Value;
import com.melrivel.space.VecMath;
import com.melrivel.things.MetalInfo;
import com.melrivel.things.Thing3D;
import com.melrivel.things.attachments.Connectable;
import com.melrivel.things.solids.Sphere;
import com.melrivel.things.thing2d.snappoints.SnapPoint3D;
import com.melrivel.utils.colors.ColorChooser;
import com.melrivel.viewer.rendering.camera.Camera;
import com.melrivel.viewer.rendering.gl.GLDrawOptions;
import com.melrivel.viewer.rendering.gl.GLInstance;
import com.melrivel.viewer.rendering.gl.GLRenderFactory;
import com.melrivel.viewer.rendering.gl.GLVBOFactory;

import java.awt.Color;
import java.util.List;

import javax.media.opengl.GL;

public class GLSnapPointDecoration extends GLDecoration {
    private String sphereID;
    private final SnapPoint3D snapPT3D;
    /**
     * Base sphere size, and also the divisor in the camera-distance test in renderDecoration.
     */
    private float sizeFactor;
    private Color snapPointColor;
    private Sphere snapPtSphere;

    public GLSnapPointDecoration(SnapPoint3D snapPT3D) {
        this.snapPT3D = snapPT3D;
        visible = false;
        // With this default and the threshold of 300, a point is drawn only within 300 * 0.025 =
        // 7.5 units of the camera.
        sizeFactor = .025f;
        // Must run before createSnapPointSphere, which passes getSnapPointColor() as the sphere's
        // color override; reversing the calls would pass null.
        initSnapPointColor();
        createSnapPointSphere();
    }

    private void initSnapPointColor() {
        // The checks run in order, so a point that is both an origin-part and an origin-face point
        // gets cyan. The decorator's shared origin is built with the ID "MainOrigin" and so takes
        // this branch.
        if (snapPT3D.getID().contains("MainOrigin")) {
            snapPointColor = Color.RED;
        } else if (snapPT3D.isOriginPartSnapPt())
            snapPointColor = Color.CYAN;
        else if (snapPT3D.isOriginFaceSnapPt())
            snapPointColor = Color.GREEN;
        else
            snapPointColor = Color.blue;
    }

    private void createSnapPointSphere() {
        if (snapPT3D.getID().contains("MainOrigin")) {
            // Sizes are fixed here from the current sizeFactor: 0.04 for the main origin, 0.035
            // for origin-part and origin-face points, and 0.025 for plain points with the default
            // factor. A later setSizeFactor does not resize the sphere.
            snapPtSphere = new Sphere(new Value(sizeFactor + 0.015, new Parser()));
            snapPtSphere.setName("OriginSnapPoint");
            snapPtSphere.setDisplayName("OriginSnapPoint");
            snapPtSphere.setSolidsVBOID("OriginSnapPoint");
        } else if (snapPT3D.isOriginPartSnapPt()) {
            snapPtSphere = new Sphere(new Value(sizeFactor + 0.01, new Parser()));
            snapPtSphere.setName("OriginPartSnapPoint");
            snapPtSphere.setDisplayName("OriginPartSnapPoint");
            snapPtSphere.setSolidsVBOID("OriginPartSnapPoint");
        } else if (snapPT3D.isOriginFaceSnapPt()) {
            snapPtSphere = new Sphere(new Value(sizeFactor + 0.01, new Parser()));
            snapPtSphere.setName("OriginFaceSnapPoint");
            snapPtSphere.setDisplayName("OriginFaceSnapPoint");
            snapPtSphere.setSolidsVBOID("OriginFaceSnapPoint");
        } else {
            snapPtSphere = new Sphere(new Value(sizeFactor, new Parser()));
            snapPtSphere.setName("SnapPoint");
            snapPtSphere.setDisplayName("SnapPoint");
            snapPtSphere.setSolidsVBOID("SnapPoint");
        }

        // The sphere's ID is kept so that a hovered or picked solid can be matched back to this
        // decoration through isThisGLSnapPoint.
        sphereID = snapPtSphere.getID();
        snapPtSphere.setPickable(true);
        snapPtSphere.setColorOverride(getSnapPointColor());
        snapPtSphere.setGLDrawOptionsDepended(false);
    }

    /**
     * No-op; all work happens in renderDecoration.
     */
    void updateDecoration() {
        //empty
    }

    @Override
    void renderDecoration(GLInstance gLInstance, boolean selectionRender) {
        Camera camera = gLInstance.getCamera();
        float[] camPt = camera.getCameraPointF();
        float[] snapLocation = getPt();

        Connectable connectable = gLInstance.getTopThingToRender().getParentConnection();
        List<Transform3D> transform3Ds = connectable.getTransform3Ds(Connectable.CONNECTION_TYPE.AS_IS);
        // The transforms are applied from last to first, which reproduces on the CPU how the
        // decorator's forward-order GL matrix multiplications act on a vertex. This keeps the
        // distance measured in the same space the sphere is drawn in.
        int idx = transform3Ds.size();
        while (--idx >= 0) {
            Transform3D transform = transform3Ds.get(idx);
            snapLocation = transform.applyToVector(snapLocation);
        }

        float newLookDis = VecMath.magnitude(VecMath.subtract(camPt, snapLocation));

        GLDrawOptions gLDrawOptions = gLInstance.getGlDrawOptions();

        // For example, a distance of 6 gives 6 / 0.025 = 240, so the point is drawn. A distance of
        // 9 gives 360, so it is skipped unless snapPointsVisibleAllWays is set.
        if (((newLookDis / sizeFactor) < 300f) || gLDrawOptions.snapPointsVisibleAllWays) {
            if (snapPT3D.isVisible(gLDrawOptions)) {
                // An unhovered point is still drawn, but without color, so picking can still find
                // it.
                if (visible || gLDrawOptions.snapPointsVisibleAllWays)
                    renderVisibleSphere(gLInstance, selectionRender);
                else
                    renderInVisibleSphere(gLInstance, selectionRender);
            }
        }
    }

    @Override
    void makeDecorationVBOs(GLInstance gLInstance) {
        // Regenerates the top thing's snap points when its list is empty, before the sphere VBOs
        // are built.
        if (gLInstance.getTopThingToRender().getSnapPts3D().isEmpty()) {
            gLInstance.getTopThingToRender().regenerateSnapPts3D();
        }
        makeSphereVBOs(gLInstance);
    }

    private void renderVisibleSphere(GLInstance gLInstance, boolean selectionRender) {
        GLRenderFactory.renderSnapPtVBOs(this, gLInstance, selectionRender);
    }

    // Renders with color writes disabled so the sphere stays pickable without being seen
    private void renderInVisibleSphere(GLInstance gLInstance, boolean selectionRender) {
        GL gl = gLInstance.getGL();
        gl.glColorMask(false, false, false, false);
        GLRenderFactory.renderSnapPtVBOs(this, gLInstance, selectionRender);
        // Restores color writes so that later drawing in the frame is visible again.
        gl.glColorMask(true, true, true, true);
    }

    private void makeSphereVBOs(GLInstance gLInstance) {
        Sphere spherePoint = getSphere();
        GLVBOFactory.makeVBOsFor(spherePoint, gLInstance);
    }

    public Color getSnapPointColor() {
        return snapPointColor;
    }

    /**
     * Narrows the stored double coordinates to floats for VecMath and Transform3D.
     */
    public float[] getPt() {
        double[] snapLocation = snapPT3D.getPt();
        float[] snapLocationF = {(float) snapLocation[0], (float) snapLocation[1], (float) snapLocation[2]};
        return snapLocationF;
    }

    public Sphere getSphere() {
        return snapPtSphere;
    }

    /**
     * Exact string match against the sphere ID. A null id throws a NullPointerException.
     */
    public boolean isThisGLSnapPoint(String id) {
        return id.equals(sphereID);
    }

    public double getSizeFactor() {
        return sizeFactor;
    }

    /**
     * Changes only the distance threshold, not the sphere that already exists.
     */
    public void setSizeFactor(float sizeFactor) {
        this.sizeFactor = sizeFactor;
    }

    @Override
    public Color getVisibleDecorationColor(Thing3D thingToRenderOn, boolean useMetalColor) {
         // Without metal coloring this returns the plain snap point color. Otherwise ColorChooser
         // picks a color that stays visible against the metal of the given thing; if the thing has
         // no metal, the plain color is kept.
         if (useMetalColor == false)
            return snapPointColor;
        else {
            Color surfColor = snapPointColor;
            MetalInfo metal = ThingInterrogator.getMetal(thingToRenderOn);
            if (metal != null) {
                surfColor = ColorChooser.chooseVisibleLineColorOnMetalColor(surfColor, metal.getColor());
            }

            return surfColor;
        }
    }
}
