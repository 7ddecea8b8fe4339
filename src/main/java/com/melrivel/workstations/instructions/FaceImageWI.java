/*
 * An image work instruction for a Face. createImage first adds build-sheet objects to the face:
 * callouts when enabled, then dimension lines and tags. It updates the face's DPI-dependent flats
 * for the font size that fits the requested size, then renders the face at the rounded-up size for
 * the chosen side and stores the image. Last, it notifies the change listeners, which is how an
 * EditorWorkInstruction learns of the new image.
 */
package com.melrivel.workstations.instructions;

import com.melrivel.designerAPI.ExportFactory;
import com.melrivel.space.Bounds2D;
import com.melrivel.space.ScalarMath;
import com.melrivel.things.solids.faces.Face;
import com.melrivel.things.solids.faces.FaceHelper;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.callout.CalloutFactory;
import com.melrivel.things.thing2d.visitors.DPIDependentThing2DsUpdater;
import com.melrivel.utils.Constants;
import com.melrivel.viewer2D.LayerDrawOptions;

import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.util.List;

public class FaceImageWI extends ImageWorkInstruction {
	protected final Face face;
	protected boolean onBottom;
	protected final List<? extends Thing2D> thing2DsToCallout;
	protected final String label;
	protected final boolean makeCallout;
	protected boolean drawOnlyOutlines;

	public FaceImageWI(Face face, boolean onBottom, List<? extends Thing2D> thing2DsToHighlight, String label, LayerDrawOptions drawOptions) {
		// The shorter constructor always enables callouts.
		this(face, onBottom, thing2DsToHighlight, label, drawOptions, true);
	}

	public FaceImageWI(Face face, boolean onBottom, List<? extends Thing2D> thing2DsToHighlight, String label, LayerDrawOptions drawOptions, boolean makeCallout) {
		super(drawOptions);
		this.face = face;
		this.onBottom = onBottom;
		thing2DsToCallout = thing2DsToHighlight;
		this.label = label;
		this.makeCallout = makeCallout;
	}

	public BufferedImage createImage(double w, double h) {
		addBuildSheetObjects();
		DPIDependentThing2DsUpdater.updateDPIDependentChildren(face.getFlats(), drawOptions, getFixedFontSize(w, h));
		int width = (int) Math.ceil(w);
		int height = (int) Math.ceil(h);
		// drawOnlyOutlines stays false unless setDrawOnlyOutlines is called before rendering.
		image = ExportFactory.exportWIFaceToImage(face, drawOptions, onBottom, width, height, drawOnlyOutlines);
		fireImageWIChangedListeners();
		return image;
	}

	/**
	 * The scale fits the face inside the canvas: the tighter dimension decides. For a 800x400
	 * canvas (ratio 2), a 10x2 face (ratio 5) is width-limited, giving 80; a 2x2 face (ratio 1) is
	 * height-limited, giving 200.
	 */
	public double getImagePixelToInch(double w, double h) {
		double pixelToInch;
		double canvasRatio = w / h;
		double thingW = face.getWidth();
		double thingH = face.getHeight();
		double modelRatio = thingW / thingH;
		// Ratios equal within Constants.eps take the height branch.
		if (ScalarMath.greaterThan(modelRatio, canvasRatio, Constants.eps)) {
			pixelToInch = w / thingW;
		} else {
			pixelToInch = h / thingH;
		}
		return pixelToInch;
	}
	
	protected void addBuildSheetObjects() {
		addCallouts();
		addDimensionLines();
		addWITags();
	}

	private void addCallouts() {
		if (makeCallout) {
			CalloutFactory.createCalloutInFace(face, label, thing2DsToCallout, onBottom, drawOptions);
		}
	}

	private void addDimensionLines() {
		FaceHelper.addDimensionLines(face, drawOptions);
	}

	private void addWITags() {
		FaceHelper.getWITags(face, onBottom, drawOptions.creationVisibilityList);
	}

	@Override
	public boolean contains3DImage() {
		return false;
	}
	
	public void setDrawOnlyOutlines(boolean drawOnlyOutlines) {
		this.drawOnlyOutlines = drawOnlyOutlines;
	}
	
	public boolean isOnBottom() {
		return onBottom;
	}

	public void setOnBottom(boolean onBottom) {
		this.onBottom = onBottom;
	}
	
	public double getAspectRatio() {
		Rectangle2D.Double r = Bounds2D.getRelativeRect(face, drawOptions);
		// A zero-height rectangle yields Infinity or NaN here, by double division.
		return r.width/r.height;
	}
	
	@Override
	public void addToWorkInstructionItems(List<AbstractWorkInstructionItem> workInstructionItems) {
		workInstructionItems.add(this);
	}
}
