/*
 * Turns a Thing3D into a 2D view element by rendering it and filling in its ViewThing3D. Both
 * public builders run the same steps in the same order: refresh the 3D snap points, set up a
 * camera, render a filled view, register the view point and a bitmap for the visibility, and set
 * the base image with a pixels-per-unit scale. Then they refresh the 2D snap points and their
 * dependents, export the view to an image and store it as the adjusted image. Exporting after the
 * refresh means the adjusted image is drawn from the updated state.
 */
package com.melrivel.things.viewThing3Ds;

import com.melrivel.designerAPI.ExportFactory;
import com.melrivel.space.ScalarMath;
import com.melrivel.things.Thing3D;
import com.melrivel.utils.Constants;
import com.melrivel.utils.viewgenerators.ViewGenerator;
import com.melrivel.utils.viewgenerators.ViewState;
import com.melrivel.viewer.rendering.camera.Camera;
import com.melrivel.viewer.rendering.camera.ViewPoint;
import com.melrivel.viewer2D.LayerDrawOptions;

import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;

/**
 * Renders a Thing3D from a view point and wraps it in its ViewThing3D. Both builders use an
 * orthographic projection.
 */
public class ViewThing3DBuilder
{
	public static ViewThing3D buildViewThing3DForGraphicsPresentation(
			Thing3D rootThing3D, int w, int h,
			ViewPoint viewPoint,
			LayerDrawOptions drawOptions)
	{
		// Snap points are regenerated before the camera and render so both see current geometry.
		rootThing3D.regenerateSnapPts3D();

		Camera cam = Camera.createCamera(rootThing3D, w, h, viewPoint, ViewState.PROJECTION_MODE.ORTHOGRAPHIC);
		BufferedImage image = ViewGenerator.makeFilledViewOf(rootThing3D, cam, w, h, drawOptions);

		// The ViewThing3D is fetched per visibility, so views with different visibilities keep
		// separate state.
		ViewThing3D viewThing3D = rootThing3D.getViewThing3D(drawOptions.visibility);
		viewThing3D.addViewPtVisibility(viewPoint, drawOptions.visibility);
		viewThing3D.addViewThing3DBitmap(rootThing3D, drawOptions.visibility);
		viewThing3D.setBaseImage(image, calcImageScaleFac(image, viewThing3D, drawOptions, cam), drawOptions.visibility);
		viewThing3D.regenerateSnapPts(drawOptions);
		viewThing3D.updateSnapPtDependentChildren(drawOptions);
		// The render is replaced by an export of the whole view at the same w by h size, which
		// becomes the adjusted image.
		image = ExportFactory.exportViewThing3DToImage(viewThing3D, drawOptions, w, h);
		viewThing3D.setAdjustedImage(image, drawOptions.visibility);

		return viewThing3D;
	}

	public static ViewThing3D buildViewThing3DForDimensionedViewPDF(
			Thing3D rootThing3D, int w, int h,
			ViewPoint viewPoint,
			LayerDrawOptions drawOptions)
	{
		// Same sequence as the graphics presentation builder; only the method name differs.
		rootThing3D.regenerateSnapPts3D();

		Camera cam = Camera.createCamera(rootThing3D, w, h, viewPoint, ViewState.PROJECTION_MODE.ORTHOGRAPHIC);
		BufferedImage image = ViewGenerator.makeFilledViewOf(rootThing3D, cam, w, h, drawOptions);

		ViewThing3D viewThing3D = rootThing3D.getViewThing3D(drawOptions.visibility);
		viewThing3D.addViewPtVisibility(viewPoint, drawOptions.visibility);
		viewThing3D.addViewThing3DBitmap(rootThing3D, drawOptions.visibility);
		viewThing3D.setBaseImage(image, calcImageScaleFac(image, viewThing3D, drawOptions, cam), drawOptions.visibility);
		viewThing3D.regenerateSnapPts(drawOptions);
		viewThing3D.updateSnapPtDependentChildren(drawOptions);
		image = ExportFactory.exportViewThing3DToImage(viewThing3D, drawOptions, w, h);
		viewThing3D.setAdjustedImage(image, drawOptions.visibility);

		return viewThing3D;
	}

	/**
	 * Returns pixels per model unit, fitting the padded model into the image along its tighter
	 * axis. Without an image it returns 72.0.
	 */
	private static double calcImageScaleFac(BufferedImage image, ViewThing3D viewThing3D, LayerDrawOptions drawOptions, Camera camera)
	{
		double scaleFac = 72.0;
		if (image != null)
		{
			int imageWidth = image.getWidth();
			int imageHeight = image.getHeight();
			double canvasRatio = ((double) imageWidth) / ((double) imageHeight);
			Rectangle2D.Double modelBounds = viewThing3D.getModelBounds(drawOptions.visibility);
			double padding = camera.getFrustumPadding();
			double modelWidth = modelBounds.width + padding;
			double modelHeight = modelBounds.height + padding;
			double modelRatio = modelWidth / modelHeight;
			// For example, an 800x600 image has ratio 1.333, and a 10x5 model with padding 2
			// becomes 12x7 with ratio 1.714. Width is the limit, giving 800/12 = 66.67. Ratios
			// equal within eps take the height branch.
			if (ScalarMath.greaterThan(modelRatio, canvasRatio, Constants.eps)) scaleFac = imageWidth / (modelWidth);
			else scaleFac = imageHeight / (modelHeight);
		}
		return scaleFac;
	}
}
