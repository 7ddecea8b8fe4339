/*
 * A face image that draws only the face's graphics, through the graphics-only export, optionally
 * in a given colour, with a watermark. Callouts are switched off by passing makeCallout false and
 * an empty label, so rendering adds only dimension lines and tags before exporting.
 */
package com.melrivel.workstations.instructions;

import com.melrivel.designerAPI.ExportFactory;
import com.melrivel.things.solids.faces.Face;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.visitors.DPIDependentThing2DsUpdater;
import com.melrivel.viewer2D.LayerDrawOptions;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

public class FaceGraphicsImageWI extends FaceImageWI {
	private final Color colorToDraw;

	public FaceGraphicsImageWI(Color colorToDraw, Face face, boolean onBottom, LayerDrawOptions drawOptions, List<Thing2D> thing2DsToHighlight) {
		// Passing false for makeCallout means the highlight list is stored but never used to build
		// callouts.
		super(face, onBottom, thing2DsToHighlight, "", drawOptions, false);
		drawWatermark = true;
		this.colorToDraw = colorToDraw;
	}

	public FaceGraphicsImageWI(Face face, boolean onBottom, LayerDrawOptions drawOptions) {
		super(face, onBottom, new ArrayList<Thing2D>(), "", drawOptions, false);
		drawWatermark = true;
		colorToDraw = null;
	}
	
	public BufferedImage createImage(double w, double h) {
		addBuildSheetObjects();
		DPIDependentThing2DsUpdater.updateDPIDependentChildren(face.getFlats(), drawOptions, getFixedFontSize(w, h));
		// Sizes are rounded up, so 100.2 by 50.7 becomes 101 by 51 pixels.
		int width = (int) Math.ceil(w);
		int height = (int) Math.ceil(h);
		image = ExportFactory.exportWIFaceWithGraphicsOnlyToImage(face, drawOptions, onBottom, colorToDraw, width, height);
		// Listeners are notified only after the new image is stored, so they read the fresh image.
		fireImageWIChangedListeners();
		return image;
	}

	@Override
	public boolean contains3DImage() {
		return false;
	}
}
