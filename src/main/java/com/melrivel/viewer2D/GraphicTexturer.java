/*
 * Renders the flat 2D content of a face into a power-of-two RGB image and turns that image into an
 * OpenGL texture. setRoot sizes the image from the configured silkscreen resolution and quality
 * and picks up the face transform. makeTextureImage then calls doDraw, which clears to a
 * background color, maps face coordinates onto texture pixels and draws each layer of the parent
 * face through a cached display strategy. That strategy is shared across draws and is dropped
 * whenever the root or the background color changes. The static methods upload a new texture from
 * such an image or refresh an existing one.
 */
package com.melrivel.viewer2D;

import com.melrivel.config.Config;
import com.melrivel.formula.Parser;
import com.melrivel.logger.Logger;
import com.melrivel.space.FaceToViewCoordinateTransform;
import com.melrivel.things.attachments.Connectable;
import com.melrivel.things.solids.faces.Face;
import com.melrivel.things.thing2d.FaceFlats;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.utils.Constants;
import com.melrivel.utils.colors.MelrivelPowderColor;
import com.melrivel.viewer2D.displaystrategies.GraphicTextureDisplayStrategy;
import com.melrivel.viewer2D.modular.canvas.draw.NormalThing2DDrawStrategy;
import com.melrivel.viewer2D.modular.canvas.draw.OutlineThing2DDrawStrategy;
import com.melrivel.viewer2D.modular.canvas.managers.DisplayColorManager;
import com.melrivel.viewer2D.modular.canvas.managers.FixedDisplayResolution;
import com.melrivel.viewer2D.modular.canvas.managers.GraphicsTexturerDisplayManager;
import com.sun.opengl.util.texture.Texture;
import com.sun.opengl.util.texture.TextureData;
import com.sun.opengl.util.texture.TextureIO;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

public class GraphicTexturer{

	private Thing2D root;

	// what we look like in the real world

	private double ScaleFac;
	/**
	 * Placeholder sizes; setRoot overwrites both with the texture sizes, so getWidth and getHeight
	 * report texture dimensions.
	 */
	private int widthImagePixels = 300;
	private int heightImagePixels = 300;

	// this must be 2^n in size
	private int widthTexturePixels = 512;
	private int heightTexturePixels = 512;

	/**
	 * Starts white; doDraw replaces it on each draw of a FaceFlats root, and initDisplayStrategy
	 * copies it into the color manager, so a cached strategy goes stale when it changes.
	 */
	private Color backgroundDrawColor = new Color(1.0f,1.0f,1.0f);

	private Rectangle2D.Double rectBounds;
	private FaceToViewCoordinateTransform faceTrans; // note redundant with below
	private AffineTransform texturerTransform; // doesn't include the original root transform (which will be the same as faceTrans in most cases
	private GraphicTextureDisplayStrategy displayStrategy;
	/**
	 * The constructor narrows these options to textures only, so app-only outlines and markers
	 * never reach the image.
	 */
	protected GraphicTexturerDrawOptions layerDrawOptions = new GraphicTexturerDrawOptions(LayerDrawOptions.LAYER_OR_SPECIAL.LAYER);

    public GraphicTexturerDrawOptions getLayerDrawOptions() {
		return layerDrawOptions;
	}

	/**
     * To be called when a GraphicTexturer has to have display settings updated to match a different source
     * @param otherDrawOptions - source draw options
     */
    public void syncDrawOptionsWith(LayerDrawOptions otherDrawOptions) {
    	// Visibility is synced first, then the four individual flags are copied over it from the
    	// source options.
    	this.syncVisibilityWith(otherDrawOptions);
    	this.setShowGraphics(otherDrawOptions.showGraphics);
    	this.setShowMasking(otherDrawOptions.showMasking);
    	this.setUseMetalColor(otherDrawOptions.useMetalColor);
    	this.setShowTagsIn3D(otherDrawOptions.showTagsIn3D);
	}

    public List<String> getIgnoredLayers() {
    	return new ArrayList<String>();
    }

    public Boolean isShowingBottom(){ return layerDrawOptions.isShowingBottom();}
    public void setOnBottom(Boolean onBottom){ layerDrawOptions.setShowingBottom(onBottom);}

    public Color getBackgroundDrawColor(){return backgroundDrawColor;}
    public Rectangle2D.Double getRectBounds(){return rectBounds;}
	public int getHeight() { return heightImagePixels; }
	public int getWidth() { return widthImagePixels; }
	public FaceToViewCoordinateTransform getFaceTrans() {return faceTrans;}
	public void setFaceTrans(FaceToViewCoordinateTransform faceTrans) {this.faceTrans = faceTrans;}
	public AffineTransform getFlippy() { return texturerTransform; } // returns a transform we should apply to go from the face to the texture
	public Thing2D getRoot() {return root;}
	/**
	 * Without a root, a fresh Parser is returned on every call rather than a shared one.
	 */
	public Parser getParser(){if(root != null){return root.getParser();}else{return new Parser();}}
	public double getDPI(){return Constants.SilkscreenDPI;}

	public void setRoot(Thing2D root) {
		this.root = root;
		// Drops the cached strategy so the next draw rebuilds it with the new image size.
		displayStrategy = null;
		if (root != null) {
			Config c = Config.Instance();

			double w = root.getWidth().getVal();
			double h = root.getHeight().getVal();
			double rx = c.getMaxSilkscreenResolution() / w;
			double ry = c.getMaxSilkscreenResolution() / h;
			// The smaller ratio fits the longer side to the maximum resolution, and a quality of 8
			// gives a factor of 1. Example: a maximum of 1000, w=100, h=40 and quality 8 give
			// rx=10, ry=25 and r=10, so the image is 1000 by 400 pixels.
			double r = Math.min(rx,ry) * Math.pow(2.0,c.getSilkscreenDisplayQuality()) / 256;
			widthImagePixels = (int)Math.round(r * w);
			heightImagePixels = (int)Math.round(r * h);

			// set the texture size to be something greater
			widthTexturePixels = (int)Math.pow(2,Math.ceil(Math.log(widthImagePixels)/Math.log(2)));
			heightTexturePixels = (int)Math.pow(2, Math.ceil(Math.log(heightImagePixels)/Math.log(2)));

			// the image size is set to the full power-of-two texture size
			widthImagePixels = widthTexturePixels;
			heightImagePixels = heightTexturePixels;
			rectBounds = root.getRectBounds();
			// faceTrans is updated only for FaceFlats roots; for other roots it keeps its previous
			// value.
			if (root instanceof FaceFlats) {
				faceTrans = ((FaceFlats)root).getParentFace().getFaceTrans();
			}
			initScale();
		}
	}

	public GraphicTexturer() {
		layerDrawOptions.setOnlyTexturesToDraw(); // don't draw outlines or other special markers that are for display in the app
	}

	@Override
    protected void finalize() throws Throwable {
		super.finalize();
	}

	/**
	 * With ScaleFac at 1 the display strategy renders at a fixed 72 units of resolution.
	 */
	public void initScale() {
		ScaleFac = 1.0;
	}

	/**
	 * The transform scales the root bounds onto the full texture. Because translate concatenates
	 * after setToScale, points are first shifted so the face minima sit at the origin and then
	 * scaled. Example: bounds 200 wide and a 1024 texture give xScale 5.12, and a point at the
	 * face minimum lands on pixel 0. rectBounds is set by setRoot whenever root is non-null.
	 */
	private void recalcTextureTransform(@SuppressWarnings("unused") Graphics2D g2) {

		// here we force the image to have known dimensions so we can line up
		// the 3D borders with the texture.
		texturerTransform = new AffineTransform();

		if(root != null){
			double xScale = widthTexturePixels / rectBounds.getWidth();
			double yScale = heightTexturePixels / rectBounds.getHeight();

			texturerTransform.setToScale(xScale, yScale);

			if(root.getContainingFace() != null){
				double[] llcorner = root.getContainingFace().getRealMinima(Connectable.CONNECTION_TYPE.AS_IS);
				texturerTransform.translate(-llcorner[0], -llcorner[1]);			
			}
		}
	}

	protected void doDraw(Graphics2D g2){
		if(root != null){
			if(root instanceof FaceFlats){
				Face f = ((FaceFlats)root).getParentFace();
				if (f!=null){
					// The previous color is kept so the cached strategy is rebuilt only when the
					// color actually changes or becomes null.
					Color previousColor = backgroundDrawColor;
					backgroundDrawColor = layerDrawOptions.useMetalColor ? f.getMetal().getColor() : MelrivelPowderColor.naturalMetalColor; // natural metal unless the metal color is requested
					if (backgroundDrawColor == null || !backgroundDrawColor.equals(previousColor)) {
						displayStrategy = null;
					}
					g2.setBackground(backgroundDrawColor);
					// The clear happens before the transform is applied, so it covers the whole
					// texture in pixel coordinates.
					g2.clearRect(0,0,widthTexturePixels, heightTexturePixels);
					recalcTextureTransform(g2);
					g2.transform(texturerTransform);
					for(String layer : f.getLayers().getLayerList()) {
						// The same options object is reused and retargeted for each layer, so its
						// layer setting after the loop is the last layer drawn.
						layerDrawOptions.setLayerToDraw(layer);
						f.getFlats().draw(g2, layerDrawOptions, getDisplayStrategy());
					}
				}
				else{
					Logger.getInstance().addEntry("debug", "face flats missing their parent face");
				}
			}
			else{
				Logger.getInstance().addEntry("debug", "Tried to export a non-face");
			}
		}
	}

	/**
	 * The strategy is built on first use and kept. setRoot or a background color change in doDraw
	 * drops it, so it is rebuilt with the current size and background color.
	 */
	public GraphicTextureDisplayStrategy getDisplayStrategy(){
		if(displayStrategy == null){
			initDisplayStrategy();
		}
		return displayStrategy;
	}

	/**
	 * The background and metal colors are both the current background color, while the cutout and
	 * outline colors are the empty color.
	 */
	private void initDisplayStrategy(){
		displayStrategy = new GraphicTextureDisplayStrategy(getWidth(), getHeight());
		GraphicsTexturerDisplayManager displayManager = new GraphicsTexturerDisplayManager();
		displayManager.addThing2DDrawStrategy(new NormalThing2DDrawStrategy(displayManager, 2));
		displayManager.addThing2DDrawStrategy(new OutlineThing2DDrawStrategy(displayManager, 2));
		displayManager.setDisplayResolution(new FixedDisplayResolution(72*ScaleFac));
		Color backgroundColor = backgroundDrawColor;
		Color metalColor = backgroundDrawColor;
		Color cutoutColor = Constants.emptyColor;
		Color outlineColor = Constants.emptyColor;
		displayManager.setDisplayColorManager(new DisplayColorManager(backgroundColor, metalColor, cutoutColor, outlineColor));

		displayStrategy.setDisplayManager(displayManager);
	}

	/**
	 * Returns null when either texture size is not positive; otherwise it draws into a new image
	 * and releases the graphics context before returning.
	 */
	public BufferedImage makeTextureImage() {
		BufferedImage textureImage = null;
		if(widthTexturePixels > 0 && heightTexturePixels > 0){
			textureImage = new BufferedImage(widthTexturePixels, heightTexturePixels,
				BufferedImage.TYPE_INT_RGB);
			Graphics2D g2 = textureImage.createGraphics();
			doDraw(g2);
			g2.dispose();
		}
		return textureImage;
	}	

	public static Texture makeTexture(BufferedImage textureImage) {
		if(textureImage != null) {
			// The texture is created without mipmaps; a null image is logged and yields null.
			return TextureIO.newTexture(textureImage, false);
		}
		else {
			Logger.getInstance().addEntry("minor", "No image when trying to make texture");
			return null;
		}
	}

	public static void updateTexture(Texture texture, BufferedImage textureImage){
		// A null image leaves the texture untouched; otherwise the texture argument must be
		// non-null.
		if(textureImage != null){
			TextureData textureData = TextureIO.newTextureData(textureImage, false);
			texture.updateImage(textureData);
		}
	}
	
	// This is a no-op
	public boolean imageUpdate(@SuppressWarnings("unused") Image img, @SuppressWarnings("unused") int infoflags,
			@SuppressWarnings("unused") int x,  @SuppressWarnings("unused") int y, @SuppressWarnings("unused") int width,  @SuppressWarnings("unused") int height) {
		// Always returns false regardless of its arguments.
		return false;
	}
	
	private void setShowMasking(boolean showMasking) {
		layerDrawOptions.showMasking = showMasking;
	}

	private void setShowGraphics(boolean showGraphics) {
		layerDrawOptions.showGraphics = showGraphics;		
	}

	private void setShowTagsIn3D(boolean showTagsIn3D) {
		layerDrawOptions.showTagsIn3D = showTagsIn3D;
	}

	private void setUseMetalColor(boolean useMetalColor) {
		layerDrawOptions.useMetalColor = useMetalColor;
	}
	
	private void syncVisibilityWith(LayerDrawOptions drawOptions) {
		layerDrawOptions.syncVisibilitiesWith(drawOptions);
	}
}
