package com.melrivel.io.svg;

import com.melrivel.config.Config;
import com.melrivel.designerAPI.ThingInterrogator;
import com.melrivel.exceptions.InvalidFinishException;
import com.melrivel.logger.Logger;
import com.melrivel.space.Bounds3D;
import com.melrivel.space.FaceToViewCoordinateTransform;
import com.melrivel.space.Plane2D;
import com.melrivel.space.VecMath;
import com.melrivel.things.solids.faces.Face;
import com.melrivel.things.thing2d.Attachment2D;
import com.melrivel.things.thing2d.Bitmap;
import com.melrivel.things.thing2d.FaceFlats;
import com.melrivel.things.thing2d.PEM;
import com.melrivel.things.thing2d.Screw;
import com.melrivel.things.thing2d.Text2D;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.snappoints.SnapPoint2D;
import com.melrivel.things.thing2d.utils.TextUtils;
import com.melrivel.things.viewThing3Ds.ViewThing3D;
import com.melrivel.things.viewThing3Ds.ViewThing3DBuilder;
import com.melrivel.viewer.rendering.camera.ViewPoint;
import com.melrivel.viewer.rendering.camera.ViewPointBuilder;
import com.melrivel.viewer2D.LayerDrawOptions;
import com.melrivel.viewer2D.modular.canvas.Canvas;

import java.awt.Font;
import java.awt.geom.Rectangle2D;
import java.util.List;

/**
 * Static helpers for SVG export that add a header text and a front-view presentation bitmap to a
 * face's flats.
 */
public class SVGExporterHelpers {

	/**
	 * header text for this face, taken from the export options
	 */
	public static String getHeaderTextSVG(Face containingFace, SVGExportOption svgOptions) {
		return svgOptions.getHeaderText();
	}
	
	/**
	 * Create a correctly giant Text2D with headder on a face's flats
	 * based on header text and draw options
	 * 
	 * @return  a text2D
	 */
	public static Text2D addHeaderText2DSVG(FaceFlats flats, SVGExportOption svgOptions, LayerDrawOptions drawOptions) {

		String text = getHeaderTextSVG(flats.getContainingFace(), svgOptions);
		Text2D text2D;
		// An empty header yields a blank Text2D that is never attached to the flats; a null header
		// text would throw here.
		if (!text.isEmpty()) {
			// invert text if necessary
			FaceToViewCoordinateTransform faceTranse = flats.getFaceTrans();
			// When the face's y direction points negative in view, the header push further down is
			// reversed so the text still lands beyond the same edge.
			boolean flipY = faceTranse.getyDir().getY().getVal() < 0;

			// from FaceFlats 
			boolean showingBottom = drawOptions.isShowingBottom();
			// figure out which is the longest line ie determines the size
			String[] lines = TextUtils.getLines(text);
			String longestLine = TextUtils.getLongestLine(lines);

			// set font based on text and width of face
			int fontSize = 1;
			Font bigestFont = new Font(Config.Instance().getDefaultFontFamily(), Font.PLAIN, fontSize); // 72DPI smallest size

			// 72 DPI ~ 72 pixels/inch
			double lengthLine = TextUtils.getLineWidth(bigestFont, longestLine) / 72.0; // inches

			// inc font until it is life the size of the longest line or great than 90% width
			// max width for (this font size) 
			while (lengthLine < flats.getContainingFace().getWidth()*(.90)) {
				// Grows the font one point at a time until the longest line reaches 90% of the
				// face width, so the line ends at or just past 90%. A face 10 wide stops at the
				// first size whose line is at least 9. A face no wider than zero keeps size 1.
				fontSize = fontSize+1;
				bigestFont = new Font(Config.Instance().getDefaultFontFamily(), Font.PLAIN, fontSize); // 72DPI smallest size
				lengthLine = TextUtils.getLineWidth(bigestFont, longestLine) / 72.0;
			}
			
			// The flats bounds are read before the text is attached, so the header does not affect
			// the centre it is aligned to.
			Rectangle2D.Double flatsRect = flats.getParentFace().getRectBounds(drawOptions, showingBottom);
			double[] centerFlats = new double[]{flatsRect.getCenterX(), flatsRect.getCenterY()};
			text2D = new Text2D(text, bigestFont, flats.getParser());

			// The attachment places the text on the flats at zero offset. It is reached afterwards
			// through text2D.getAttach2D().
			new Attachment2D(flats, text2D, 0, 0, 0, flats.getParser());

			text2D.getAttach2D().setOnSameSide(showingBottom);
			// need to incorporate any flipping and rotating of the flats
			// if this order is swapped then you lose pertinent object properties (actual flipping and rotating)
			text2D.onPrinciplePlacementInFace(flats.getContainingFace());

			// graphically promote header color to black
			try {
				// If the finish cannot be set, the failure is only logged and the header keeps its
				// default colour.
				text2D.setColor("Jet Black, Medium Gloss, Smooth Polyester-Epoxy Blend (Hybrid)");
				text2D.setColorStr("Jet Black, Medium Gloss, Smooth Polyester-Epoxy Blend (Hybrid)");
			} catch (InvalidFinishException ex) {
				Logger.getInstance().addEntry("silly", "Unable to set text color");
			}

			// height of the rect for centering purposes
			Rectangle2D.Double textRect = text2D.getRect();
			// center of the text in root coordinates
			double[] centerText = text2D.getCenterInRootCoords();
			// vector from the center of text box rect to center of face
			double []textToCenterOfFace = VecMath.subtract(centerFlats, centerText);
			// height of text rect and height of face rect to push it in the correct direction
			double yTextTranslation =  textRect.getHeight();
			// Moves the text centre onto the flats centre, then shifts it by half the text height
			// plus half the face height. For a face 10 high and text 2 high the shift is 6, which
			// puts the text's near edge on the face edge at 5.
			double yFaceTranslation =  flatsRect.getHeight();
			double pushTextToTop;
			if (flipY) {
				pushTextToTop = -(yTextTranslation + yFaceTranslation)/2.0;
			} else {
				pushTextToTop = (yTextTranslation + yFaceTranslation)/2.0;
			}
			text2D.getAttach2D().getLocation().addInPlace(textToCenterOfFace[0], textToCenterOfFace[1]+pushTextToTop);
			// Marked as a graphic so the path-type grouping puts it with graphics.
			text2D.setType(Thing2D.PATH_TYPE.GRAPHIC);
		} else {
			text2D = new Text2D(); // empty thing doesn't export or cause problems.
		}

		return text2D;
	}

	/**
	 * Create a bitmap of the front of this design in the orientation and size of the face for presentation in a vector format
	 * @param svgOptions export options giving the image size
	 * @param exportDrawCan canvas whose drawn face receives the bitmap
	 * @return the bitmap attached to the face
	 */
	public static Bitmap addPresentationBitmapToFace(SVGExportOption svgOptions, Canvas exportDrawCan) {
		Face f = exportDrawCan.getThing2DToDraw().getContainingFace();

		// Image size is read as [width, height].
		int w = svgOptions.getImageSize()[0];
		int h = svgOptions.getImageSize()[1];

		LayerDrawOptions drawOptions = new LayerDrawOptions(LayerDrawOptions.LAYER_OR_SPECIAL.GRAPHIC_PRESENTATION);
		// PEMs and screws must be in the draw options before the view is built, so they appear in
		// the bitmap.
		updatePemScrewDrawOptionsForFace(f, drawOptions, exportDrawCan);
		
		// front of the designer
		boolean showingBottom = exportDrawCan.isShowingBottom();
		ViewPoint frontOnView = ViewPointBuilder.makeFrontViewPointInAssemblyViewOrientationInDesigner(f, showingBottom);
		
		Plane2D plane = Plane2D.makePlane(frontOnView.getDNormal(), frontOnView.getDUpDir());
		Bounds3D bounds3D = Bounds3D.get3DProjectedBounds(f.getParentAssembly(), plane);
		// Height over width of the projected assembly. A tall model narrows the image, and a wide
		// one shortens it. For 800x600 and bounds 2 wide by 4 tall, the ratio is 2 and the result
		// is 400x600.
		double boundsAspectRatio =  bounds3D.getYWidth() / bounds3D.getXWidth();
		if (boundsAspectRatio > 1) {
			w = (int) ((double) w / boundsAspectRatio);
		} else {
			h = (int) ((double) h * boundsAspectRatio);
		}
		ViewThing3D viewThing3D = ViewThing3DBuilder.buildViewThing3DForGraphicsPresentation(f.getParentAssembly(), w, h, frontOnView, drawOptions); // front view of model
		return addFaceCenterOrientatedBitmapToFace(viewThing3D, drawOptions, f, exportDrawCan);
	}
	
	// Steps to create a bitmap attached to a face and aligned inside the face bounds based on the face center and view center
	// 1. create new blank bitmap (in the size and visibility and orientation desired)
	// 2. create attachment (for this bitmap on this face with 0 offset)
	// 3. calculate or extract the center of the face rect (face should know center point)
	// 4. calculate the x and y offset between the face and image
	// 5. set this offset vector as the offset of the attachment
	public static Bitmap addFaceCenterOrientatedBitmapToFace(ViewThing3D viewThing3D, LayerDrawOptions drawOptions, Face f, Canvas exportDrawCan) {
		// Takes the bitmap for the current visibility and detaches it from its previous parent
		// before attaching it to the face.
		Bitmap bitmapOf3DView = viewThing3D.getViewThing3DBitmapByVisibility(drawOptions.visibility).getAdjustedImage();
		bitmapOf3DView.removeFromParent();
		Attachment2D a = new Attachment2D(f.getFlats(), bitmapOf3DView, 0, 0, 0, f.getParser());

		// The bitmap is moved to the bottom of the draw stack so the face's other content draws over
		// it.
		f.getFlats().moveObjectToBottomOfDrawStack(bitmapOf3DView);

		a.setOnSameSide(exportDrawCan.isShowingBottom());
		bitmapOf3DView.onPrinciplePlacementInFace(f);
		// Inverts Y only.
		a.applyInverts(false, true); // inverts for bitmap only

		// look for the center point of this Bitmap in the ViewBitmapImage coord sys (center)
		List<SnapPoint2D> snapPointList = viewThing3D.getSnapPointManager().getProjectedSnapPts2D();
		double[] viewBitmapCenter = new double[2];
		
		String topBottomString, bottomTopStr;
		// Both side labels are tested below, so the face centre point matches on either side. The
		// last match found wins. If there is no match, the centre stays {0, 0} and the offset
		// equals the face centre.
		if (exportDrawCan.isShowingBottom()) {
			topBottomString = "BOTTOM";
			bottomTopStr = "TOP";
		} else {
			topBottomString = "TOP";
			bottomTopStr = "BOTTOM";
		}
		for (SnapPoint2D snapPoint2D: snapPointList) {
			String snapPtID = snapPoint2D.getID();
			if (snapPtID.contains("Assembly: "+f.getParentAssembly().getDisplayName()+", "
					+ "Part: "+f.getParentPart().getDisplayName()+", "
					+ "Face: "+f.getDisplayName()+", "
					+ topBottomString+", "
					+ "PROFILE: Center") ||
				snapPtID.contains("Assembly: "+f.getParentAssembly().getDisplayName()+", "
						+ "Part: "+f.getParentPart().getDisplayName()+", "
						+ "Face: "+f.getDisplayName()+", "
						+ bottomTopStr+", "
						+ "PROFILE: Center")) {
				viewBitmapCenter[0] = snapPoint2D.getX();
				viewBitmapCenter[1] = snapPoint2D.getY();
				// into the root coordinates
				viewBitmapCenter = bitmapOf3DView.toRoot2DCoords(viewBitmapCenter);
				// The root Y is negated to match the Y-only invert applied to the attachment.
				viewBitmapCenter[1] = viewBitmapCenter[1] * -1;
			}
		}
		// face center point from the face on which this image exists 
		double[] faceCenter = f.getCenter();
		// vector to translate view center to face center
		double[] transForView = VecMath.subtract(new double[]{faceCenter[0], faceCenter[1]}, viewBitmapCenter);
		// Shifts the attachment so the image's face-centre point lands on the face centre.
		a.getLocation().getX().addInPlace(transForView[0]);
		a.getLocation().getY().addInPlace(transForView[1]);
		return bitmapOf3DView;

	}

	/**
	 * Adds every PEM and screw of the whole assembly, not just this face's. It also switches them
	 * on in the canvas's own draw options.
	 */
	public static void updatePemScrewDrawOptionsForFace(Face f, LayerDrawOptions drawOptions, Canvas exportDrawCan) {
		List<Screw> allScrews = ThingInterrogator.getScrews(f.getParentAssembly());
		List<PEM> allPems = ThingInterrogator.getPEMs(f.getParentAssembly());
		drawOptions.addThingsToDraw(allPems);
		drawOptions.addThingsToDraw(allScrews);
		exportDrawCan.getDrawOptions().showScrews = true;
		exportDrawCan.getDrawOptions().showPEMs =  true;
	}	

	
}
