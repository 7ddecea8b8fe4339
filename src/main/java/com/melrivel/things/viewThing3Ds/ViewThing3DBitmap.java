/*
 * Holds a rendered picture of a Thing3D as a 2D element, kept as two Bitmaps: a base image from
 * the first rasterization and an adjusted image that later replaces it. setBaseImage builds both
 * from one BufferedImage, and setAdjustedImage swaps in new pixels and copies the adjusted
 * Bitmap's width and height onto this element. Drawing always uses the base image. Bounds and
 * canvas rectangles prefer the adjusted image and fall back to the base. The element is never
 * exportable.
 */
package com.melrivel.things.viewThing3Ds;

import com.melrivel.formula.Parser;
import com.melrivel.logger.Logger;
import com.melrivel.space.Value;
import com.melrivel.things.Thing3D;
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

public class ViewThing3DBitmap extends Thing2D
{
	private Thing3D thingDrawn = null;
	private Bitmap baseImage; // the image generated from rasterizing the thingDrawn at the beginning.
	private Bitmap adjustedImage; // the image after dimensions and other view properties are added

	public ViewThing3DBitmap()
	{
		super("ViewThing3DBitmap");
		this.baseImage = null;
		this.adjustedImage = null;
		template = true;
		setType(Thing2D.PATH_TYPE.VIEW_THING3D);
	}

	public ViewThing3DBitmap(Thing3D thingDrawn)
	{
		super("ViewThing3DBitmap");
		this.thingDrawn = thingDrawn;
		this.baseImage = null;
		this.adjustedImage = null;
		template = true;
		setType(Thing2D.PATH_TYPE.VIEW_THING3D);
	}

	/**
	 * Copies each image Bitmap only when the source has one, so a missing image stays null here.
	 */
	public ViewThing3DBitmap(ViewThing3DBitmap t)
	{
		super(t);
		if (t.hasBaseImage()) this.baseImage = t.baseImage.copy();
		if (t.hasAdjustedImage()) this.adjustedImage = t.adjustedImage.copy();
	}

	@Override
	public ViewThing3DBitmap copy()
	{
		return new ViewThing3DBitmap(this);
	}

	@Override
	public boolean isExportable()
	{
		return false;
	}

	@Override
	public void draw(Graphics2D g2, LayerDrawOptions ldo, DisplayStrategy ds)
	{
		// Nothing is drawn until setBaseImage has run, or when the element does not exist or the
		// draw options exclude it.
		if (baseImage == null || !isExist()) return;
		boolean onThisSide = ldo.onThisSide(this);
		if (!ldo.doDraw(this, onThisSide)) return;
		AffineTransform oldTrans = g2.getTransform();

		BufferedImage imageToDisplay = baseImage.getDisplayImage();
		if (imageToDisplay == null) Logger.getInstance().addEntry("debug", "null image being displayed");
		else
		{
			// Calculate the scale for the image
			double scaleW = baseImage.getWidth().getVal() / imageToDisplay.getWidth();
			// Each scale maps one pixel to model units, e.g. a Bitmap width of 200 over a
			// 400-pixel image gives 0.5 per pixel.
			double scaleH = baseImage.getHeight().getVal() / imageToDisplay.getHeight();
			scaleH *= -1; // Flip the Y axis.
			g2.scale(scaleW, scaleH);

			// Draw the image with the new inverted transform.
			int heightOffset = -imageToDisplay.getHeight();
			g2.drawImage(imageToDisplay, 0, heightOffset, null);
			// Reset the original transform.
			g2.setTransform(oldTrans);
		}
	}

	@Override
	public Rectangle2D.Double getRectForCanvas(LayerDrawOptions ldo, boolean drawOnisFront)
	{
		// create rect from the corners
		if(adjustedImage != null)
		{
			// Entries 0 and 2 are treated as opposite corners, so width and height are their
			// coordinate differences.
			List<double[]> loc = adjustedImage.createBounds();
			if (!loc.isEmpty())
			{
				Double x = loc.get(0)[0];
				Double y = loc.get(0)[1];
				Double w = loc.get(2)[0] - x;
				Double h = loc.get(2)[1] - y;
				return new Rectangle2D.Double(x, y, w, h);
			}
		} else if(null != baseImage)
		{
		}
		// An empty rectangle at the origin is returned when there is no adjusted image or it
		// yields no corners.
		return new Rectangle2D.Double();
	}

	@Override
	public List<double[]> createBounds()
	{
		// The adjusted image wins over the base, and with neither an empty list is returned.
		if(adjustedImage != null)
		{
			return adjustedImage.createBounds();
		} else if(baseImage != null)
		{
			return baseImage.createBounds();
		}
		return new ArrayList<>();
	}


	@Override
	public Shape getShapeForIntersection(DisplayResolutionManager drm)
	{
		if (baseImage != null)
		{
			// Once an image exists, intersection tests use this element's own rectangle rather
			// than the inherited shape.
			Rectangle2D.Double r = getRect();
			return new GeneralPath(r);
		}
		return super.getShapeForIntersection(drm);
	}
	
	public Thing3D getThingDrawn() {
		return thingDrawn;
	}

	public void setThingDrawn(Thing3D thingDrawn) {
		this.thingDrawn = thingDrawn;
	}

	@Override
	public ViewThing3D getRootThing2D()
	{
		// The root must be a ViewThing3D, otherwise the cast throws.
		return (ViewThing3D) super.getRootThing2D();
	}

	public void flushImages()
	{
		if (null != baseImage) baseImage.flushImages();
		if (null != adjustedImage) adjustedImage.flushImages();
	}
	
	public Bitmap getBaseImage() {
		return baseImage;
	}

	public boolean hasBaseImage()
	{
		return baseImage != null;
	}

	public void setBaseImage(BufferedImage buff, double dpi)
	{
		Parser p = getParser();
		// Width and height start as the pixel counts, before setBoundsFromImageInfo applies dpi.
		Value w = new Value(buff.getWidth()+0.0, p);
		Value h = new Value(buff.getHeight()+0.0, p);
		baseImage = new Bitmap(buff, w, h);
		baseImage.setBoundsFromImageInfo(dpi); // sets the bounds of the Bitmap from the image info
		// set the adjusted to be the same
		adjustedImage = baseImage.copy();
		setAdjustedImage(ImageHelpers.copyImage(buff));
	}
	
	public Bitmap getAdjustedImage() {
		return adjustedImage;
	}

	public boolean hasAdjustedImage()
	{
		return adjustedImage != null;
	}

	public void setAdjustedImage(BufferedImage adjustedImage) {
		// Requires an existing adjusted Bitmap, which only setBaseImage creates.
		this.adjustedImage.setImage(adjustedImage);
		setBounds();
	}

	private void setBounds()
	{
		// The element's size follows the adjusted image when present, else the base image.
		if (hasAdjustedImage())
		{
			this.getWidth().setValStr(adjustedImage.getWidth().getVal().doubleValue());
			this.getHeight().setValStr(adjustedImage.getHeight().getVal().doubleValue());
		}
		else if (hasBaseImage())
		{
			this.getWidth().setValStr(baseImage.getWidth().getVal().doubleValue());
			this.getHeight().setValStr(baseImage.getHeight().getVal().doubleValue());
			
		}
	}
}
