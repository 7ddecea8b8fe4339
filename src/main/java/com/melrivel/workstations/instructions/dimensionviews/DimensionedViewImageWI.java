package com.melrivel.workstations.instructions.dimensionviews;

import com.melrivel.space.ScalarMath;
import com.melrivel.things.Part;
import com.melrivel.things.thing2d.dimensionedviews.DimensionedView;
import com.melrivel.things.thing2d.dimensionedviews.DimensionedViewFactory;
import com.melrivel.things.thing2d.dimensionedviews.DimensionedViewManager;
import com.melrivel.things.thing2d.visitors.DPIDependentThing2DsUpdater;
import com.melrivel.utils.Constants;
import com.melrivel.utils.viewgenerators.ViewState;
import com.melrivel.viewer.rendering.camera.Camera;
import com.melrivel.viewer2D.LayerDrawOptions;
import com.melrivel.viewer2D.modular.editor.DimensionedViewEditor;
import com.melrivel.workstations.entities.WIPart;
import com.melrivel.workstations.instructions.AbstractWorkInstructionItem;
import com.melrivel.workstations.instructions.ImageWorkInstruction;
import com.melrivel.workstations.instructions.WorkInstructionContainer;

import java.awt.Dimension;
import java.awt.event.ComponentEvent;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

/**
 * Image work instruction drawn from a DimensionedView through an orthographic camera. Subclasses
 * supply the view, the editor and the adjusted image.
 */
public abstract class DimensionedViewImageWI extends ImageWorkInstruction {

	// -------------------------------------------------------------------------
    // Ivars
    // -------------------------------------------------------------------------

    // Display
    protected final Camera camera;

    // View Editor
    protected final DimensionedViewEditor viewEditor;

    // Listeners
    protected final List<DimensionedViewImageWIChangedListener> dimensionedViewImageWIChangedListeners;

    // -------------------------------------------------------------------------
    // Constructor
    // -------------------------------------------------------------------------

	// The viewEditor may be null; getPart() handles that case.

    public DimensionedViewImageWI(
            DimensionedViewEditor viewEditor,
            LayerDrawOptions drawOptions) {

    	super(drawOptions);

    	// Display
        this.camera = Camera.createDefaultCamera(
        		ViewState.PROJECTION_MODE.ORTHOGRAPHIC, 1.0 /* initial zoom */);

		// Image mgmt
    	this.viewEditor = viewEditor;

    	dimensionedViewImageWIChangedListeners = new ArrayList<>();
	}

    // -------------------------------------------------------------------------
    // ImageWorkInstruction Methods
    // -------------------------------------------------------------------------

    /**
     * Sublasses override: updateCamera, makeBaseView, and makeAdjustedView methods.
     */
    @Override
    public BufferedImage createImage(double imageWidth, double imageHeight) {

    	// The image is built once and then cached. Later calls only refire listeners, so a new
    	// size takes effect only after image is back to null.
    	if (image == null) {

    		// Sizes are rounded up so the image is never smaller than requested, e.g. 300.2 x
    		// 199.7 gives 301 x 200.
    		int w = (int)Math.ceil(imageWidth);
    		int h = (int)Math.ceil(imageHeight);

    		// The camera must be set up for this size before the base view is rendered through it.
    		updateCamera(w, h);

        	// Create DimensionedView image and set in DimensionedView
    		image = makeBaseView(w, h);
    		DimensionedView dimensionedView = getDimensionedView();
    		// calcImageScaleFac reads the image field, so the base image must be assigned first.
    		// That way the scale is this image's pixels per inch rather than the 72.0 default.
    		dimensionedView.setBaseImage(image, calcImageScaleFac());

    		// Regen snap points and children snap points since the DPI changed because of image scaling
    		// Note that regenerateSnapPts of viewEditor doesn't adjust the size of the FixedPt glyphs
    		// so in order to get getPixelToInch to be correct below we need to update the FixedPt glyph
    		// sizes.

    		dimensionedView.regenerateSnapPts(drawOptions);
    		// Children that depend on snap points are updated only after the points are
    		// regenerated, so they see the new positions.
    		dimensionedView.updateSnapPtDependentChildren(drawOptions);

           // DPI-dependent children are resized with the font size for the requested size before
           // the adjusted view is drawn from them.
           DPIDependentThing2DsUpdater.updateDPIDependentChildren(
               getDimensionedView(),
               drawOptions,
               getFixedFontSize(imageWidth, imageHeight));

    		// The adjusted image replaces the base image in the field. The base image was already
    		// handed to the DimensionedView.
    		image = makeAdjustedView(w, h);
			dimensionedView.setAdjustedImage(image);
    	}

    	// Listeners fire on every call, whether the image was rebuilt or cached.
    	fireImageWIChangedListeners();

    	return image;
	}

	// -------------------------------------------------------------------------
	// Bounds Methods
	// -------------------------------------------------------------------------

    /**
	 * We assume
	 * 1) That pixels are scaled uniformly in horizontal and vertical directions.
	 * 2) That an image which differs in aspect ratio than the model drawn into it
	 *    will have the horizontal pixel length remaining fixed for wider image or
	 *    the vertical pixel length remaining fixed for a higher image.
	 *
	 * @return how many pixels make an inch?
	 */
	@Override
	public double getImagePixelToInch(double imageWidth, double imageHeight) {

		// Get the width and height of the model with slop for the frustum
		double canvasRatio = imageWidth / imageHeight;
		Rectangle2D.Double modelBounds = getDimensionedView().getModelBounds();
		double padding = camera.getFrustumPadding();
		double modelWidth = modelBounds.width + padding;
		double modelHeight = modelBounds.height + padding;
		double modelRatio = modelWidth / modelHeight;

		// Example: canvas 800x400 (ratio 2) and model 10x4 with zero padding (ratio 2.5). The
		// width constrains: 800/10 = 80 px per inch, and the height then uses 4*80 = 320 of the
		// 400 pixels. Ratios within eps fall to the height branch.
		double pixelToInch;
		// if we see that the model image is wider than the canvas
		if (ScalarMath.greaterThan(modelRatio, canvasRatio, Constants.eps)) {
			// then constrain on the width
			pixelToInch = imageWidth / modelWidth;
		} else {
			pixelToInch = imageHeight / modelHeight;
		}

		return pixelToInch;
	}

	// -------------------------------------------------------------------------
	// makeImage Helpers
	// -------------------------------------------------------------------------

	protected BufferedImage makeBaseView(int w, int h) {
		return DimensionedViewFactory.makeFilledViewOf(
				getPart(), camera, w, h, drawOptions);
	}

	protected abstract BufferedImage makeAdjustedView(int w, int h);

	/**
	 * Pixels per inch of the current image, or 72.0 before any image exists.
	 */
	protected double calcImageScaleFac() {
		
		if (image != null) {
	    	int imageWidth = image.getWidth();
	    	int imageHeight = image.getHeight();

	    	// What is the ratio of the image pixelToInch to that of the canvas?
			return getImagePixelToInch(imageWidth, imageHeight);
		} else {
			// Default when there is no image yet
			return 72.0;
		}
	}
	
	protected void updateCamera(int w, int h) {

		// getPart is null when there is no editor, and that null is passed on to initCamera.
		camera.initCamera(w, h, getPart());
		camera.setViewPointFor(getDimensionedView());
	}

	// -------------------------------------------------------------------------
	// Methods for listening for DimensionViewImageWIChanged events
	// -------------------------------------------------------------------------

	public void addDimensionedViewImageWIChangedListener(
			DimensionedViewImageWIChangedListener listener) {

		// Duplicate registration is ignored (by equals), so each listener is called once per fire.
		if (!dimensionedViewImageWIChangedListeners.contains(listener))
			dimensionedViewImageWIChangedListeners.add(listener);
	}

	public void removeDimensionedViewImageWIChangedListener(
			DimensionedViewImageWIChangedListener listener) {

		dimensionedViewImageWIChangedListeners.remove(listener);
	}

	public void clearDimensionedViewImageWIChangedListener() {

		dimensionedViewImageWIChangedListeners.clear();
	}

	public void fireDimensionedViewImageWIChangedListener() {

		// Listeners must not add or remove listeners while being called; ArrayList iteration would
		// throw ConcurrentModificationException.
		for (DimensionedViewImageWIChangedListener l : dimensionedViewImageWIChangedListeners)
			l.onDimensionedViewChanged(this);
	}

	// -------------------------------------------------------------------------
	// Query Methods
	// -------------------------------------------------------------------------

	@Override
	public boolean contains3DImage() {

		return false;
	}

	@Override
	public boolean containsDimensionedView() {

		return true;
	}

	// -------------------------------------------------------------------------
	// Gets
	// -------------------------------------------------------------------------

	public abstract DimensionedView getDimensionedView();

	public abstract DimensionedViewEditor getViewEditor();

	/**
	 * Returns null when there is no editor.
	 */
	public Part getPart() {

		if (viewEditor != null)
			return viewEditor.getThing2DToDraw().getPart();
		else
			return null;
	}

	public DimensionedViewManager getDimensionedViewManager() {

		Part part = getPart();
		// Returns null when there is no part.
		if (part != null)
			return part.getDimensionedViewManager();
		else
			return null;
	}

	// -------------------------------------------------------------------------
	// AbstractWorkInstructionItem Overrides
	// -------------------------------------------------------------------------

	@Override
	public double getAspectRatio() {

		// Like getPart, this allows a null viewEditor, which keeps the default ratio. Otherwise the
		// ratio is width over height of the drawn thing's rect.
		if (viewEditor == null)
			return super.getAspectRatio();
		Rectangle2D.Double r = viewEditor.getThing2DToDraw().getRect(drawOptions);
		return r.width / r.height;
	}

	@Override
	public abstract void addToWorkInstructionItems(List<AbstractWorkInstructionItem> workInstructionItems);

	// -------------------------------------------------------------------------
	// Ctor Helpers --Initializers and Creators
	// -------------------------------------------------------------------------

	public static FullyBentDimensionedViewImageWI makeFullyBentDimensionedViewImageWI(
			WIPart wIPart, String viewName, LayerDrawOptions drawOptions) {

		// The editor found by name is passed on as returned, without a check.
		DimensionedViewEditor editor = wIPart.getDimensionedViewEditorByName(viewName);
		return new FullyBentDimensionedViewImageWI(editor, drawOptions);
	}

	// -------------------------------------------------------------------------
	// componentResize
	// -------------------------------------------------------------------------

	@Override
	public void componentResized(ComponentEvent e) {

		// A null event is a layout request made from code. The new size comes from the parent's
		// image container: half width and half height when it holds three image WIs, otherwise
		// half width and full height. For example, 1000x800 gives 500x400 or 500x800.
		if (null == e) {

			WorkInstructionContainer itemContainer = getParentInstruction();
			if(null != itemContainer) {

				WorkInstructionContainer parentContainer = getImageWorkInstructionContainer(getParentInstruction());
				int parentW = parentContainer.getComponent().getWidth();
				int parentH = parentContainer.getComponent().getHeight();
				if (parentContainer.getImageWorkInstructions().size() == 3) {
					component.setSize(new Dimension(parentW/2, parentH/2));
					component.setPreferredSize(new Dimension(parentW/2, parentH/2));
				} else {
					component.setSize(new Dimension(parentW/2, parentH));
					component.setPreferredSize(new Dimension(parentW/2, parentH));
				}
			}
		}

		// The superclass handler runs for every event, after any resizing above.
		super.componentResized(e);
	}
}
