/*
 * Handles the step of a free callout where the user picks an anchor. A press selects the hovered
 * Thing2D (other than FaceFlats) and records it as the element's root thing. The release creates a
 * FreeCallout attached at the release point, aligns it to the current face, fits its start point
 * to the text box, stores an undo snapshot and, unless Shift is held, moves to position selection.
 * Shift is tracked through key presses and releases stored on the mode. Drawing outlines the
 * recorded root thing with a dashed selection box and a filled square marker.
 */
package com.melrivel.viewer2D.modular.editor.modes.states;

import com.melrivel.formula.Parser;
import com.melrivel.space.FaceToViewCoordinateTransform;
import com.melrivel.things.thing2d.Attachment2D;
import com.melrivel.things.thing2d.FaceFlats;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.callout.FreeCallout;
import com.melrivel.things.thing2d.draggable.Selectable2D;
import com.melrivel.viewer2D.LayerDrawOptions;
import com.melrivel.viewer2D.displaystrategies.DisplayStrategy;
import com.melrivel.viewer2D.modular.canvas.managers.DisplayManager;
import com.melrivel.viewer2D.modular.canvas.managers.DisplayResolutionManager;
import com.melrivel.viewer2D.modular.canvas.managers.FeatureColorManager;
import com.melrivel.viewer2D.modular.editor.Editor;
import com.melrivel.viewer2D.modular.editor.modes.CalloutSketchMode;
import com.melrivel.viewer2D.modular.editor.modes.FreeCalloutSketchMode;

import java.awt.BasicStroke;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.awt.event.KeyEvent;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;

public class FreeCalloutAnchorSelectionState extends FreeCalloutSketchModeState {

	public FreeCalloutAnchorSelectionState(FreeCalloutSketchMode calloutSketchMode) {
		super(calloutSketchMode);
	}

	@Override
	public void mousePressed(double[] mousePosInches) {
		calloutSketchMode.fireHoverObjectChangedListeners();
		Selectable2D hoverObj = calloutSketchMode.getHoverObj();
		
		// Presses on nothing, on a FaceFlats, or on a non-Thing2D leave both the selection and the
		// root thing unchanged.
		if(hoverObj instanceof Thing2D && !(hoverObj instanceof FaceFlats)) {
			calloutSketchMode.getEditor().getSelectionManager().addSelectedObject(hoverObj);
			calloutSketchMode.setRootThing2DOfElement((Thing2D)hoverObj);
		} 			
	}

	@Override
	public void mouseReleased(double[] mousePosInches) {
		// A callout is created on every release, whether or not the press picked a root thing.
		Editor editor = calloutSketchMode.getEditor();
		Parser parser = editor.getParser();
		
		// create the callout anchored at the mouse position
		FreeCallout callout = new FreeCallout(parser);
		calloutSketchMode.setDrawObj(callout);
		Attachment2D attach = new Attachment2D(mousePosInches[0], mousePosInches[1], 0.0, parser);
		attach.setOnSameSide(editor.showingBottom());
		calloutSketchMode.getDrawObj().setAttach2D(attach);
		// Flags the text for rebuilding before setUpText2D runs, so the next draw remakes it.
		calloutSketchMode.setUpdateText(true);
		setUpText2D();
		
		//place that on the current face
		FaceToViewCoordinateTransform ft = editor.getFaceTrans();
		// Without a face transform, rotation and face placement are skipped. With one, the
		// callout's rotation is set to the negated face view rotation, so a view rotation of 90
		// gives -90.
		if(ft != null) {
			calloutSketchMode.getDrawObj().getAttach2D().getRotCCW().setValStr(-ft.getFaceViewRotation());
			if(editor.getFace() != null) {
				calloutSketchMode.getDrawObj().onPrinciplePlacementInFace(editor.getFace());
			}
		}
		
		// Runs after rotation and face placement so that the start point is fitted to the final
		// text box.
		callout.updateStartPtToIntersectionWithTextBoundingBox(); //...and auto adjust
		
		editor.storeRootForUndo();
		
		// While Shift is held the state stays in anchor selection, so each further release creates
		// another callout.
		if(!calloutSketchMode.isShiftDown()) {
			calloutSketchMode.setState(CalloutSketchMode.CALLOUT_STATE.POSITION_SELECTION);
		}
	}

	@Override
	public void mouseMoved(double[] mousePosInches, boolean quietly) {
		// Here the snap flag is computed before the mode's own move handling runs.
		calloutSketchMode.setSnapped(calloutSketchMode.SnapTo());
		calloutSketchMode.mouseMovedSuper(mousePosInches, quietly);
		calloutSketchMode.getEditor().repaint();
	}

	
	@Override
	public void keyTyped(KeyEvent e) {
		// NO-OP
	}

	@Override
	public void keyPressed(KeyEvent e) {
		if(e.getKeyCode() == KeyEvent.VK_SHIFT) {
			calloutSketchMode.setShiftDown(true);
		}
	}

	@Override
	public void keyReleased(KeyEvent e) {
		if(e.getKeyCode() == KeyEvent.VK_SHIFT) {
			calloutSketchMode.setShiftDown(false);
		}
	}

	@Override
	public void draw(Graphics2D g2, LayerDrawOptions drawOptions, DisplayStrategy displayStrategy) {
		AffineTransform oldT = g2.getTransform();
		
		// Nothing is drawn until a press has recorded a root thing.
		Thing2D thingToDraw = calloutSketchMode.getRootThing2DOfElement();
		if(thingToDraw != null) {
			Attachment2D a = thingToDraw.getAttach2D();
			if(a != null) {
				// When the thing has an attachment, g2 is moved into that attachment's frame, and
				// the transform returned by this call is the one restored at the end.
				oldT = a.transformGraphicsForAttachment(g2);
			}
			
			// The thing's rectangle for the current draw options is drawn in the attachment frame
			// set above.
			Rectangle2D.Double r = thingToDraw.getRect(drawOptions);
			
			DisplayManager displayManager = displayStrategy.getDisplayManager();
			DisplayResolutionManager resolutionManager = displayManager.getDisplayResolution();
			
			Stroke oldStroke = g2.getStroke();
			
			g2.setStroke(new BasicStroke((float)resolutionManager.fromPixelsToInches(1)));
			g2.setColor(displayManager.getFeatureColorManager().getFeatureColor(FeatureColorManager.FEATURE_TYPE.SELECTION));
			
			// Dash pattern of 20 on, 6 off, 2 on, 6 off in pixels, converted to inches; it is used
			// with a 4-pixel line width.
			float[] dashes = {(float)resolutionManager.fromPixelsToInches(20), (float)resolutionManager.fromPixelsToInches(6), (float)resolutionManager.fromPixelsToInches(2), (float)resolutionManager.fromPixelsToInches(6)};
			g2.setStroke(new BasicStroke((float)resolutionManager.fromPixelsToInches(4), BasicStroke.CAP_SQUARE, BasicStroke.JOIN_MITER, 10, dashes, 0));
			
			g2.draw(r);
			
			g2.setColor(displayManager.getFeatureColorManager().getFeatureColor(FeatureColorManager.FEATURE_TYPE.ANCHOR));
			// A half-size of 4 pixels gives an 8-pixel square centred on the frame's origin.
			double anchorRad = resolutionManager.fromPixelsToInches(4);
			r = new Rectangle2D.Double(-anchorRad, -anchorRad, 2*anchorRad, 2*anchorRad); // square anchor marker
			g2.fill(r);
			
			g2.setStroke(oldStroke);
			g2.setTransform(oldT);
		}
	}

}
