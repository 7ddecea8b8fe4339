/*
 * Base for work-instruction images made by rendering a 3D thing through an orthographic camera;
 * subclasses supply the rendering in make3DImage. Construction picks a view point and attaches a
 * bitmap to the thing's ViewThing3D. The view point is one already stored for the current
 * visibility, or else one built according to the kind of thing. createImage updates DPI-dependent
 * children, sizes and aims the camera, renders, and passes the base image and its scale to the
 * ViewThing3D. It then regenerates snap points, exports the composed result and notifies image
 * listeners. Setting a different view point records its visibility list and clears the stored
 * image.
 */
package com.melrivel.workstations.instructions;

import com.melrivel.designerAPI.ExportFactory;
import com.melrivel.designerAPI.ThingInterrogator;
import com.melrivel.space.ScalarMath;
import com.melrivel.things.Part;
import com.melrivel.things.Thing3D;
import com.melrivel.things.solids.faces.Face;
import com.melrivel.things.thing2d.visitors.DPIDependentThing2DsUpdater;
import com.melrivel.things.viewThing3Ds.ViewPtVisibility;
import com.melrivel.things.viewThing3Ds.ViewThing3D;
import com.melrivel.utils.Constants;
import com.melrivel.utils.viewgenerators.ViewState;
import com.melrivel.viewer.rendering.camera.Camera;
import com.melrivel.viewer.rendering.camera.ViewPoint;
import com.melrivel.viewer.rendering.camera.ViewPointBuilder;
import com.melrivel.viewer.rendering.gl.GLGraphicsManager;
import com.melrivel.viewer2D.LayerDrawOptions;

import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;

public abstract class Thing3DImageWI extends ImageWorkInstruction {
    protected Thing3D thingDrawn;
    protected Face relevantFace;
    protected final Camera camera;
    protected double[] cameraPt;
    protected double[] upDir;
    protected ViewPoint viewPoint;

    public Thing3DImageWI(Thing3D thingDrawn, LayerDrawOptions drawOptions) {
        // The shorter constructors default to no watermark and no relevant face.
        this(thingDrawn, drawOptions, false);
    }

    public Thing3DImageWI(Thing3D thingDrawn, LayerDrawOptions drawOptions, boolean drawWatermark) {
        this(thingDrawn, null, drawOptions, drawWatermark);
    }

    public Thing3DImageWI(Thing3D thingDrawn, Face relevantFace, LayerDrawOptions drawOptions, boolean drawWatermark) {
        super(drawOptions);
        this.thingDrawn = thingDrawn;
        this.relevantFace = relevantFace;
        // Each instance has its own orthographic camera, so model size maps to pixels the same way
        // at any depth, which the scale calculations rely on.
        this.camera = Camera.createDefaultCamera(ViewState.PROJECTION_MODE.ORTHOGRAPHIC);
        this.drawWatermark = drawWatermark;
        // initViewPoint reaches thingDrawn through getViewThing3D, so a null thing fails here
        // before the null check in addViewThing3DBitmapToThingDrawn is reached.
        initViewPoint();
        addViewThing3DBitmapToThingDrawn();
    }

    @Override
    public BufferedImage createImage(double imageWidth, double imageHeight) {
        ViewThing3D viewThing3D = thingDrawn.getViewThing3D(drawOptions.visibility);

        // DPI-dependent children are updated with the fixed font size for the requested size
        // before anything is rendered.
        DPIDependentThing2DsUpdater.updateDPIDependentChildren(viewThing3D,
                drawOptions, getFixedFontSize(imageWidth, imageHeight));

        // make the image
        int w, h;
        w = (int) Math.ceil(imageWidth); //Make it a bit bigger so the image doesn't bleed
        // Fractional sizes round up; for example, 300.2 by 199.5 becomes 301 by 200 pixels.
        h = (int) Math.ceil(imageHeight);
        updateCamera(w, h);
        // The render is stored in the image field before calcImageScaleFac runs, so the scale uses
        // the real pixel size instead of the 72 fallback.
        image = make3DImage(w, h);
        viewThing3D.setBaseImage(image, calcImageScaleFac(), drawOptions.visibility);
        viewThing3D.regenerateSnapPts(drawOptions);
        viewThing3D.updateSnapPtDependentChildren(drawOptions);

        // export the image
        image = ExportFactory.exportViewThing3DToImage(viewThing3D, drawOptions, w, h);
        viewThing3D.setAdjustedImage(image, drawOptions.visibility);

        // return the image
        fireImageWIChangedListeners();
        return image;
    }

    /**
     * Fits the padded model bounds into the image along whichever axis is tighter. For example, a
     * 400 by 200 image has ratio 2. A 9 by 3 inch model with 1 inch padding becomes 10 by 4, ratio
     * 2.5. Because 2.5 is greater than 2, width limits the fit, giving 400 / 10 = 40 pixels per
     * inch.
     */
    protected double calcImageScaleFac() {
        double scaleFac = 72; // default scale factor is 72 pixels / inch

        if (image != null) {
            int imageWidth = image.getWidth();
            int imageHeight = image.getHeight();
            double canvasRatio = (double) imageWidth / imageHeight;

            Rectangle2D.Double modelBounds = getViewThing3D().getModelBounds(drawOptions.visibility);  // in inches
            double padding = camera.getFrustumPadding();
            double modelWidth = modelBounds.width + padding;
            double modelHeight = modelBounds.height + padding;
            double modelRatio = modelWidth / modelHeight;

            // Ratios that are equal within Constants.eps take the height branch.
            if (ScalarMath.greaterThan(modelRatio, canvasRatio, Constants.eps)) {
                scaleFac = (double) imageWidth / modelWidth;
            } else {
                scaleFac = (double) imageHeight / modelHeight;
            }
        }

        return scaleFac;
    }

    /**
     * Same fit as calcImageScaleFac, but it uses the given size, has no fallback, and needs no
     * image yet. For example, 300 by 300 with a 5 by 2 inch model padded to 6 by 3 gives ratio 2 >
     * 1, so 300 / 6 = 50. The padding is whatever the camera holds, which is 1.0 only after
     * updateCamera has run.
     */
    public double getImagePixelToInch(double imageWidth, double imageHeight) {
        double canvasRatio = imageWidth / imageHeight;

        Rectangle2D.Double modelBounds = getViewThing3D().getModelBounds(drawOptions.visibility);  // in inches
        double padding = camera.getFrustumPadding();
        double modelWidth = modelBounds.width + padding;
        double modelHeight = modelBounds.height + padding;
        double modelRatio = modelWidth / modelHeight;

        double pixelToInch;

        if (ScalarMath.greaterThan(modelRatio, canvasRatio, Constants.eps)) {
            pixelToInch = imageWidth / modelWidth;
        } else {
            pixelToInch = imageHeight / modelHeight;
        }

        return pixelToInch;
    }

    protected abstract BufferedImage make3DImage(int imageWidth, int imageHeight);

    /************************************************/
    // Thing3D specific code
    /************************************************/

    public Thing3D getThingDrawn() {
        return thingDrawn;
    }

    @Override
    public ViewThing3D getViewThing3D() {
        return thingDrawn.getViewThing3D(drawOptions.visibility);
    }

    private void addViewThing3DBitmapToThingDrawn() {
        if (thingDrawn != null) {
            ViewThing3D viewThing3D = thingDrawn.getViewThing3D(drawOptions.visibility);
            viewThing3D.addViewThing3DBitmap(thingDrawn, drawOptions.visibility);
        }
    }

    protected void updateCamera(int w, int h) {
        // The camera is sized for the part first, then aimed, then given its padding; the padding
        // is reset to 1.0 on every call.
        camera.initCamera(w, h, getThingDrawn());
        camera.setViewPoint(getThingDrawn(), viewPoint);
        camera.setFrustumPadding(1.0); // add one inch of padding around the model
    }

    public ViewPoint getViewPoint() {
        return viewPoint;
    }

    public void setViewPoint(ViewPoint viewPoint) {
            // An equal view point changes nothing. A different one has its visibility list
            // recorded, and clearImage is called so the next createImage renders again.
            if (this.viewPoint == null || !this.viewPoint.equals(viewPoint)) {
            this.viewPoint = viewPoint;
            getViewThing3D().addViewPtVisibilityList(viewPoint, drawOptions.creationVisibilityList);
            clearImage();
        }
    }

    private void initViewPoint() {
        ViewThing3D viewThing3D = getViewThing3D();
        // A view point already stored for this visibility is reused. Otherwise sweep parts get an
        // isometric view, other parts an offset view (in the relevant face's orientation when one
        // is given), and non-parts a standard isometric view.
        if (!viewThing3D.hasViewPtVisibility(drawOptions.visibility)) {
            if (thingDrawn instanceof Part) {
                if (ThingInterrogator.isSweepPart((Part) thingDrawn)) {
                    setViewPoint(ViewPointBuilder.makeIsometricViewPoint(thingDrawn));
                } else {
                    if (relevantFace != null) {
                        setViewPoint(ViewPointBuilder.makeOffsetViewPointInPartOrientation(relevantFace, true));
                    } else {
                        setViewPoint(ViewPointBuilder.makeOffsetViewPoint(thingDrawn));
                    }
                }
            } else {
                setViewPoint(ViewPointBuilder.makeStandardIsometricViewPoint(thingDrawn));
            }
        } else {
            ViewPtVisibility viewPtVisibility = viewThing3D
                    .getViewPtVisibilityBy(drawOptions.visibility);
            // At construction viewPoint is still null, so this call always passes the equality
            // check and records the stored view point's visibility list again.
            setViewPoint(viewPtVisibility.getViewPt());
        }
    }

    @Override
    public boolean contains3DImage() {
        return true;
    }

    public boolean isWireframe() {
        // Depends on viewPoint having been set, which initViewPoint does in every branch.
        return viewPoint.isWireframe();
    }

    public void setWireframe(boolean wireframe) {
        viewPoint.setWireframe(wireframe);
    }

    @Override
    public boolean isDrawWatermark() {
        if (isWireframe()) { //lets not watermark wireframe images
            return false;
        }

        return super.isDrawWatermark();
    }

    @Override
    public void onPostInstructionChanged() {
        // A NullPointerException from the first reFlat triggers exactly one retry; a second one
        // propagates to the caller.
        try {
            getController().reFlat(getThingDrawn());
        } catch (NullPointerException npex) {
            // try again
            getController().reFlat(getThingDrawn());
        }

        // Drag-and-drop items are cleared after reflattening and before the base class handles the
        // change.
        GLGraphicsManager.getInstance().clearDndItems();
        super.onPostInstructionChanged();
    }
}
