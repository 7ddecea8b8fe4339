/*
 * Holds the rendered images of a dimensioned view as a child Thing2D: a base image that is drawn
 * on the canvas and an adjusted copy that bounds prefer. setBaseImage builds both from one
 * BufferedImage and sets their bounds from the given dpi, and later calls may replace the adjusted
 * pixels alone. The bitmap is never exported and reaches its DimensionedView through
 * getRootThing2D.
 */
package com.melrivel.things.thing2d.dimensionedviews;

import com.melrivel.formula.Parser;
import com.melrivel.logger.Logger;
import com.melrivel.space.Value;
import com.melrivel.things.Part;
import com.melrivel.things.thing2d.Bitmap;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.utils.ImageHelpers;
import com.melrivel.viewer2D.LayerDrawOptions;
import com.melrivel.viewer2D.displaystrategies.DisplayStrategy;
import com.melrivel.viewer2D.modular.canvas.managers.DisplayResolutionManager;

import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

public class DimensionedViewBitmap extends Thing2D {

		private Part part = null;

		/**
		 * baseImage is what draw and getRectForCanvas use; adjustedImage starts as a copy of it
		 * with its own pixel buffer.
		 */
		private Bitmap baseImage = null;
		private Bitmap adjustedImage = null;

		public DimensionedViewBitmap() {
			super("DimensionedViewBitmap");
			template = true;
			setType(PATH_TYPE.OUTLINE); // appearance for Bitmap on canvas
		}


		public DimensionedViewBitmap(Part part) {
			this();
			this.part = part;
		}

		public DimensionedViewBitmap(DimensionedViewBitmap other) {
			super(other);
			// Copies each image only if it is present; part is not copied.
			if (other.hasBaseImage()) {
				baseImage = other.baseImage.copy();
			}
			if (other.hasAdjustedImage()) {
				adjustedImage = other.adjustedImage.copy();
			}
		}

		public DimensionedViewBitmap copy() {
				return new DimensionedViewBitmap(this);
		}

	@Override
	public boolean isExportable(){
		return false; // the bitmap itself is never exported
	}

	//inch coordinates from attach2Ds...
		public void draw(Graphics2D g, LayerDrawOptions drawOptions, DisplayStrategy displayStrategy ) {
			if (baseImage != null && isExist()) { // only the base image is displayed
				boolean onThisSide = drawOptions.onThisSide(this);

				if (drawOptions.doDraw(this, onThisSide)) {
					AffineTransform oldTransform = g.getTransform();

					BufferedImage imageToDisplay;
					imageToDisplay = baseImage.getDisplayImage();
					if (imageToDisplay == null) {
						Logger.getInstance().addEntry("debug", "null image being displayed");
					} else {
						// Maps image pixels onto the Bitmap's width and height values, and the
						// negative y scale flips rows so drawing at minus the pixel height lands
						// the image between 0 and that height; for a 400-pixel-tall image with
						// height value 4, yScale is -0.01 and y = -400 maps to 4.
						double xScale = baseImage.getWidth().getVal() / imageToDisplay.getWidth();
						double yScale = baseImage.getHeight().getVal() / imageToDisplay.getHeight();
						yScale *= -1.0;
						g.scale(xScale, yScale);

						int heightOffset = 0;
						heightOffset = -imageToDisplay.getHeight();
						g.drawImage(imageToDisplay, 0, heightOffset, null);
						
						// Restoring the transform keeps this scale out of later drawing on the
						// same Graphics2D.
						g.setTransform(oldTransform);
					}
				}
			}
		}

	@Override
	public Rectangle2D.Double getRectForCanvas(LayerDrawOptions layerDrawOptions, boolean showingBottom) {
		return baseImage.getRect();
	}

	@Override
	public List<double[]> createBounds() {
		// Prefers the adjusted image's bounds, then the base image's, and otherwise returns an
		// empty list.
		if(adjustedImage != null) {
			return adjustedImage.createBounds();
		} else if (baseImage != null){
			return baseImage.createBounds();
		} else {
			return new ArrayList<>();
		}
	}

	@Override
	public Shape getShapeForIntersection(DisplayResolutionManager resolutionManager) {
		if(baseImage != null) {
			Rectangle2D.Double r = getRect();
			return new GeneralPath(r);
		} else {
			return super.getShapeForIntersection(resolutionManager);
		}
	}


	///////////////////////////////////////////////////
	// getters / setters
	///////////////////////////////////////////////////

	public Part getPart() {
		return part;
	}

	public void setPart(Part part) {
		this.part = part;
	}

	@Override
	public DimensionedView getRootThing2D() {
		// Throws ClassCastException if the root is not a DimensionedView.
		return (DimensionedView) super.getRootThing2D();
	}

	public Bitmap getBaseImage() {
		return baseImage;
	}

	public boolean hasBaseImage(){
		return baseImage != null;
	}

	public void setBaseImage(BufferedImage buff, double dpi) {
		Parser p = getParser();
		// Width and height values are the pixel counts; the bounds are then set from that image
		// information together with dpi.
		Value w = new Value(Double.valueOf(buff.getWidth()), p);
		Value h = new Value(Double.valueOf(buff.getHeight()), p);
		baseImage = new Bitmap(buff, w, h);
		baseImage.setBoundsFromImageInfo(dpi);
		adjustedImage = baseImage.copy();
		adjustedImage.setImage(ImageHelpers.copyImage(buff)); // already set by copy, so copy again to avoid pointer issues
	}

	public void clearBaseImage() {
		baseImage = null;
	}

	public Bitmap getAdjustedImage() {
		return adjustedImage;
	}

	public boolean hasAdjustedImage(){
		return adjustedImage != null;
	}

	public void setAdjustedImage(BufferedImage adjustedImage) {
		// Replaces only the pixels; the adjusted Bitmap's size and bounds stay as set before, so
		// setBaseImage must have run first.
		this.adjustedImage.setImage(adjustedImage);
	}

	public void setAdjustedImage(Bitmap adjustedImage){
		this.adjustedImage = adjustedImage;
	}

	public void clearAdjustedImage(){
		adjustedImage = null;
	}

	////////////////////
	// global state / size
	////////////////////

	public void flushImages() {
		if (null != baseImage) {
			baseImage.flushImages();
		}
		if (null != adjustedImage) {
			adjustedImage.flushImages();
		}
	}
}
