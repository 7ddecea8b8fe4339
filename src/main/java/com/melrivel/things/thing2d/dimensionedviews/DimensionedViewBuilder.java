/*
 * Builds DimensionedView objects: one rendered view of a panel, or six orientation-only views made
 * by rotating a front view. The panel path works in a fixed order. It sets orientation and part on
 * the view before the camera is aimed at it, and sets the base image and its scale before snap
 * points and children are regenerated. The six-view path only assigns normals, up directions and
 * selection flags. Both paths share getFrontUpDir to decide whether the vertical up vector is
 * inverted.
 */
package com.melrivel.things.thing2d.dimensionedviews;

import com.melrivel.designerAPI.ExportFactory;
import com.melrivel.space.CoordinateChangeFactory;
import com.melrivel.space.FaceToViewCoordinateTransform;
import com.melrivel.space.ScalarMath;
import com.melrivel.space.VecMath;
import com.melrivel.things.Assembly;
import com.melrivel.things.Part;
import com.melrivel.things.attachments.Connectable;
import com.melrivel.things.solids.faces.Face;
import com.melrivel.things.thing2d.visitors.DPIDependentThing2DsUpdater;
import com.melrivel.utils.Constants;
import com.melrivel.utils.viewgenerators.ViewState;
import com.melrivel.viewer.rendering.camera.Camera;
import com.melrivel.viewer2D.LayerDrawOptions;

import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

public class DimensionedViewBuilder {

    /**
     * Width and height are the canvas size in pixels; the same size is used for the camera, the
     * base render, the scale and the exported image.
     */
    public static DimensionedView buildDimensionedViewOfPanel(Assembly panel, LayerDrawOptions drawOptions, int width, int height) {

        double[] normal = {0.0, 0.0, -1.0};

        double[] upDir = getFrontUpDir(panel.getInitialFace(), normal);

        Part part = panel.getInitialPart();

        DimensionedView view = new DimensionedView("Panel View");

        view.setNormal(normal);
        view.setUpDir(upDir);
        view.setPart(part);
        // Snap points are regenerated on the part before they are copied onto the view, so the
        // view receives the current set.
        part.regenerateSnapPts3D();
        view.setSnapPts3D(part.getSnapPts3D());

        Camera camera = Camera.createDefaultCamera(ViewState.PROJECTION_MODE.ORTHOGRAPHIC, 1.0);
        camera.initCamera(width, height, part);
        camera.setViewPointFor(view); 
        
        BufferedImage baseImage = DimensionedViewFactory.makeFilledViewOf(part, camera, width, height, drawOptions);

        // The scale is passed together with the base image; the font size below is computed from
        // the same scale.
        view.setBaseImage(baseImage, getImagePixelToInch(view, camera, width, height));
        view.regenerateSnapPts(drawOptions);

        view.updateSnapPtDependentChildren(drawOptions);
        // DPI-dependent children are updated only after the snap-point-dependent ones, using a
        // font size that shrinks as the scale grows.
        DPIDependentThing2DsUpdater.updateDPIDependentChildren(view, drawOptions, getFixedFontSize(view, camera, width, height));

        BufferedImage adjustedImage = ExportFactory.exportDimensionedViewToImage(view, drawOptions, width, height);

        view.setAdjustedImage(adjustedImage);

        return view;
    }

    /**
     * Returns pixels per unit of the padded model bounds, chosen by whichever axis limits the fit.
     * For example, an 800x600 canvas has ratio 1.333; bounds of 10x5 plus padding 2 give 12x7,
     * ratio 1.714, which is greater, so the width branch gives 800/12 ≈ 66.7. Ratios equal within
     * eps take the height branch.
     */
    private static double getImagePixelToInch(DimensionedView dimensionedView, Camera camera, int width, int height) {
        double canvasRatio = (double) width / height;
        Rectangle2D.Double modelBounds = dimensionedView.getModelBounds();
        double padding = camera.getFrustumPadding();
        // The same padding is added once to each dimension, not per side.
        double modelWidth = modelBounds.width + padding;
        double modelHeight = modelBounds.height + padding;
        double modelRatio = modelWidth / modelHeight;

        double pixelToInch;
        if (ScalarMath.greaterThan(modelRatio, canvasRatio, Constants.eps)) {
            pixelToInch = width / modelWidth;
        } else {
            pixelToInch = height / modelHeight;
        }
        return pixelToInch;
    }

    private static double getFixedFontSize(DimensionedView dimensionedView, Camera camera, int width, int height) {
        // The result is inversely proportional to the scale: doubling pixels per unit halves the
        // returned size.
        return 18 * (Constants.ScreenResolution / getImagePixelToInch(dimensionedView, camera, width, height));
    }

    /**
     * Returns an empty list when the part has no initial face. Otherwise it returns six views in
     * the order front, right, left, back, bottom, top. Of these, only front and right are marked
     * selected.
     */
    public static List<DimensionedView> buildFullyBentViewsFor(Part part) {

        List<DimensionedView> fullyBentViews = new ArrayList<DimensionedView>();

        com.melrivel.things.solids.faces.Face f = part.getInitialFace();
        if (f != null) {
            double[] frontNormal = {0.0, 0.0, -1.0};
            double[] frontUpDir = getFrontUpDir(f, frontNormal);

            // make front view and rotate it to generate the other views
            DimensionedView frontView = makeFrontDimensionedView(frontNormal, frontUpDir);

            fullyBentViews.add(frontView);
            fullyBentViews.add(makeRightDimensionedView(frontNormal, frontUpDir));
            fullyBentViews.add(makeLeftDimensionedView(frontNormal, frontUpDir));
            fullyBentViews.add(makeBackDimensionedView(frontNormal, frontUpDir));
            fullyBentViews.add(makeBottomDimensionedView(frontNormal, frontUpDir));
            fullyBentViews.add(makeTopDimensionedView(frontNormal, frontUpDir));
        }
        return fullyBentViews;
    }

    /**
     * Starts from +y as up and negates it when the face transform's y flip is set. That flag is
     * first inverted when ascending the front normal to the assembly view through bent connections
     * returns the same vector. For example, an unset flip with an unchanged normal yields
     * (0,-1,0).
     */
    private static double[] getFrontUpDir(Face f, double[] frontNormal) {

        double[] frontUpDir = {0.0, 1.0, 0.0};

        FaceToViewCoordinateTransform faceTrans = f.getFaceTrans();
        boolean[] flips = faceTrans.getFlipsRelativeTo3D();

        double[] bottomNormal = CoordinateChangeFactory.ascendOrientationToAssemblyView(frontNormal, f, f.getParentAssembly(), Connectable.CONNECTION_TYPE.BENT);
        if (VecMath.equalVectors(bottomNormal, frontNormal, Constants.eps)) {
        	flips[1] = !flips[1];
        }
        if (flips[1]) {
            frontUpDir[1] *= -1.0;
        }

        return frontUpDir;
    }

    private static DimensionedView makeFrontDimensionedView(double[] frontNormal, double[] frontUpDir) {
        DimensionedView frontView = new DimensionedView("Front View");
        frontView.setNormal(frontNormal);
        frontView.setUpDir(frontUpDir);
        frontView.setSelected(true);
        return frontView;
    }

    private static DimensionedView makeRightDimensionedView(double[] frontNormal, double[] frontUpDir) {
        // Rotating about the up vector turns only the normal, so the side views keep the front up
        // direction.
        double[] rightNormal = VecMath.applyRotationDegrees(90.0, frontUpDir, frontNormal);
        DimensionedView rightView = new DimensionedView("Right View");
        rightView.setNormal(rightNormal);
        rightView.setUpDir(frontUpDir);
        rightView.setSelected(true);
        return rightView;
    }

    private static DimensionedView makeLeftDimensionedView(double[] frontNormal, double[] frontUpDir) {
        double[] leftNormal = VecMath.applyRotationDegrees(-90.0, frontUpDir, frontNormal);
        DimensionedView leftView = new DimensionedView("Left View");
        leftView.setNormal(leftNormal);
        leftView.setUpDir(frontUpDir);
        return leftView;
    }

    private static DimensionedView makeBackDimensionedView(double[] frontNormal, double[] frontUpDir) {
        double[] backNormal = VecMath.applyRotationDegrees(180.0, frontUpDir, frontNormal);
        DimensionedView backView = new DimensionedView("Back View");
        backView.setNormal(backNormal);
        backView.setUpDir(frontUpDir);
        return backView;
    }

    private static DimensionedView makeBottomDimensionedView(double[] frontNormal, double[] frontUpDir) {
        // With the default vectors, (0,1,0) × (0,0,-1) = (-1,0,0). The normal and the up vector
        // are rotated together about this axis, so they stay perpendicular.
        double[] leftAxis = VecMath.cross(frontUpDir, frontNormal);
        double[] bottomNormal = VecMath.applyRotationDegrees(90.0, leftAxis, frontNormal);
        double[] bottomUpDir = VecMath.applyRotationDegrees(90.0, leftAxis, frontUpDir);
        DimensionedView bottomView = new DimensionedView("Bottom View");
        bottomView.setNormal(bottomNormal);
        bottomView.setUpDir(bottomUpDir);
        return bottomView;
    }

    private static DimensionedView makeTopDimensionedView(double[] frontNormal, double[] frontUpDir) {
        double[] leftAxis = VecMath.cross(frontUpDir, frontNormal);
        // Uses the opposite angle from the bottom view, so the top and bottom normals are rotated
        // in opposite directions about the same axis.
        double[] topNormal = VecMath.applyRotationDegrees(-90.0, leftAxis, frontNormal);
        double[] topUpDir = VecMath.applyRotationDegrees(-90.0, leftAxis, frontUpDir);
        DimensionedView topView = new DimensionedView("Top View");
        topView.setNormal(topNormal);
        topView.setUpDir(topUpDir);
        return topView;
    }

    /**
     * The caller supplies both vectors as given. The view is marked selected like the front view.
     */
    public static DimensionedView makeCustomDimensionedView(double[] normal, double[] upDir) {
        DimensionedView frontView = new DimensionedView("Custom View");
        frontView.setNormal(normal);
        frontView.setUpDir(upDir);
        frontView.setSelected(true);
        return frontView;
    }
}
