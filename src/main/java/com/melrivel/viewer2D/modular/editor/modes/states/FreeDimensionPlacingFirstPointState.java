/*
 * State of a dimension sketch mode that places the first point of a dimension line. Dragging moves
 * an existing attachment to follow the uncorrected mouse position and refreshes the snap flag.
 * Releasing creates the attachment at the mouse if the draw object has none, stores a hovered snap
 * point as the anchor of a snap-point line, selects the draw object and switches the mode to
 * PLACING_SECOND_PT. Drawing paints the mode's own content first, then the attachment as a dashed
 * preview: thick with a snap circle when snapped, thin otherwise. Press, move and key events do
 * nothing here.
 */
package com.melrivel.viewer2D.modular.editor.modes.states;

import com.melrivel.space.Value;
import com.melrivel.space.ValuePoint2D;
import com.melrivel.things.thing2d.Attachment2D;
import com.melrivel.things.thing2d.dimensionLine.AbstractDimensionLine;
import com.melrivel.things.thing2d.dimensionLine.SnapPtDimensionLine;
import com.melrivel.things.thing2d.draggable.Selectable2D;
import com.melrivel.things.thing2d.snappoints.SnapPt;
import com.melrivel.utils.Constants;
import com.melrivel.viewer2D.LayerDrawOptions;
import com.melrivel.viewer2D.SelectionManager;
import com.melrivel.viewer2D.displaystrategies.DisplayStrategy;
import com.melrivel.viewer2D.modular.canvas.managers.DisplayResolutionManager;
import com.melrivel.viewer2D.modular.editor.modes.DimensionSketchMode;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.awt.event.KeyEvent;
import java.awt.geom.AffineTransform;

/**
 * Placing the first point of a dim line. doesn't do anything until the mouse is
 * released. when the mouse is released, it sets the beginning point of the dim
 * line to the current position.
 * 
 * 
 */
public class FreeDimensionPlacingFirstPointState extends DimensionSketchModeState {

	public FreeDimensionPlacingFirstPointState(DimensionSketchMode dimensionSketchMode) {
		super(dimensionSketchMode);
	}

	public void mousePressed(double[] mousePosInches) {

	}

	public void mouseReleased(double[] mousePosInches) {

		AbstractDimensionLine drawObj = getDrawObj();
		if (drawObj != null) {
			// Only a draw object without an attachment gets one here, so a line that is already
			// anchored keeps the position that dragging gave it.
			if (drawObj.getAttach2D() == null) {
				// The location comes from the uncorrected mouse position, not the mousePosInches
				// argument, and the second Value starts at zero; both use the editor's parser.
				Attachment2D attach = new Attachment2D(
						new ValuePoint2D(Double.valueOf(getUncorrectedMousePos()[0]), Double.valueOf(getUncorrectedMousePos()[1]), getEditor().getParser()),
						new Value(Double.valueOf(0.0), getEditor().getParser()));
				
				attach.setOnSameSide(getEditor().showingBottom());
				drawObj.setAttach2D(attach);
				
				// if it is snapping to a hover object and it's a snap pt dim line.
				if (drawObj instanceof SnapPtDimensionLine) {
					// The anchor ID is set only when the hovered object is a SnapPt; otherwise the
					// line keeps whatever anchor it had.
					Selectable2D hoverObj = dimensionSketchMode.getHoverObj();
					if (hoverObj instanceof SnapPt) {
						((SnapPtDimensionLine)drawObj).setAnchorSnapPtID(((SnapPt)hoverObj).getID());
					}
				}
			}
		}
		// The snap flag is refreshed on every release, whether or not an attachment was just
		// created.
		setSnapped(dimensionSketchMode.SnapTo());
		SelectionManager selectionManager = getEditor().getSelectionManager();
		// Clearing quietly before adding leaves the dimension line as the only selected object
		// when the mode enters PLACING_SECOND_PT.
		selectionManager.clearSelectionQuietly();
		selectionManager.addSelectedObject(drawObj);
		setState(DimensionSketchMode.STATE.PLACING_SECOND_PT);

	}

	public void mouseMoved(double[] mousePosInches, boolean quietly) {
	}

	/**
	 * Only an existing attachment is moved; its X and Y are rewritten from the uncorrected mouse
	 * position, and the mousePosinches argument is not read.
	 */
	public void mouseDragged(double[] mousePosinches) {
		setSnapped(dimensionSketchMode.SnapTo());

		if (getDrawObj() != null && getDrawObj().getAttach2D() != null) {
			Attachment2D attachment2D = getDrawObj().getAttach2D();
			attachment2D.getLocation().getX().setValStr(getUncorrectedMousePos()[0]);
			attachment2D.getLocation().getY().setValStr(getUncorrectedMousePos()[1]);
			getEditor().repaint();
		}
	}
	
	public void keyTyped(KeyEvent e) {
	}
	
	public void keyPressed(KeyEvent e) {
	}

	public void keyReleased(KeyEvent e) {
	}

	public void draw(Graphics2D g2, LayerDrawOptions drawOptions, DisplayStrategy displayStrategy) {

		// The mode's own drawing comes first, so the preview is painted on top of it; no preview
		// is drawn until an attachment exists.
		dimensionSketchMode.drawSuper(g2, drawOptions, displayStrategy);

		if (getDrawObj() != null && getDrawObj().getAttach2D() != null) {

			LayerDrawOptions ldo = new LayerDrawOptions(LayerDrawOptions.LAYER_OR_SPECIAL.EVERYTHING);
			DisplayResolutionManager resolutionManager = getEditor().getCanvas().getResolutionManager();

			// The dash pattern of 10 on, 3 off, 1 on, 3 off is given in pixels and converted to
			// inches through the canvas resolution manager.
			float dashes[] = { (float) resolutionManager.fromPixelsToInches(10.0), (float) resolutionManager.fromPixelsToInches(3.0), (float) resolutionManager.fromPixelsToInches(1.0), (float) resolutionManager.fromPixelsToInches(3.0) };

			// Color, stroke and transform are saved because the snapped branch changes all three
			// and must not leak them to later painting.
			Color oldC = g2.getColor();
			Stroke oldS = g2.getStroke();
			AffineTransform oldT = g2.getTransform();

			if (isSnapped()) {
				g2.setColor(Constants.snappedColor);
				Stroke thickDashedStroke = new BasicStroke((float) resolutionManager.fromPixelsToInches(2.0), BasicStroke.CAP_SQUARE, BasicStroke.JOIN_MITER, 10.0f, dashes, 0.0f);

				g2.setStroke(thickDashedStroke);
				getDrawObj().getAttach2D().draw(g2, ldo, displayStrategy);
				// Applying the attachment's transform moves the origin to the first point, so the
				// snap circle, sized by SnapToInPixels, is drawn around it.
				g2.transform(getDrawObj().getAttach2D().getTransform());
				drawSnapToCircle(g2, dashes, Constants.SnapToInPixels);

			} else {
				g2.setColor(Constants.notSnappedColor);
				// When not snapped, the stroke is 1 pixel wide instead of 2, with the same dash
				// pattern.
				Stroke thinDashedStroke = new BasicStroke((float) resolutionManager.fromPixelsToInches(1.0), BasicStroke.CAP_SQUARE, BasicStroke.JOIN_MITER, 10.0f, dashes, 0.0f);
				g2.setStroke(thinDashedStroke);
				getDrawObj().getAttach2D().draw(g2, ldo, displayStrategy);

			}

			// Restoring the transform undoes the attachment transform applied in the snapped
			// branch.
			g2.setTransform(oldT);
			g2.setColor(oldC);
			g2.setStroke(oldS);
		}
	}
}
