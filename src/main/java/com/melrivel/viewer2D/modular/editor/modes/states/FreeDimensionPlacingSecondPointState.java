/*
 * State that places the second point of a free dimension line. Mouse moves and drags store the
 * line's end relative to the attachment location, taken from the uncorrected mouse position; drags
 * also recalculate the text. Releasing stores a hovered snap point as the end of a snap-point
 * line, recalculates the text, adds the line to the selection and switches to SETTING_PERP.
 * Drawing matches the first-point preview, except that the snap circle sits at the end point.
 * getDrawObj narrows the inherited draw object to FreeDimensionLine.
 */
package com.melrivel.viewer2D.modular.editor.modes.states;

import com.melrivel.things.thing2d.Attachment2D;
import com.melrivel.things.thing2d.dimensionLine.FreeDimensionLine;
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
 * placing the second point of the dimension line. every time the mouse is moved
 * around, it updates the position of the second point.
 * 
 * 
 */
public class FreeDimensionPlacingSecondPointState extends DimensionSketchModeState {

	public FreeDimensionPlacingSecondPointState(DimensionSketchMode dimensionSketchMode) {
		super(dimensionSketchMode);
	}

	public void mousePressed(double[] mousePosInches) {

	}

	public void mouseReleased(double[] mousePosInches) {
		// A non-null draw object is required: recalcText is called on it below without a check.
		FreeDimensionLine drawObj = getDrawObj();
		
		// Hover listeners are notified before the hover object is read for the end snap point.
		dimensionSketchMode.fireHoverObjectChangedListeners();
		
		if (drawObj instanceof SnapPtDimensionLine) {
			Selectable2D hoverObj = dimensionSketchMode.getHoverObj();
			// The end snap ID is set only for a SnapPt hover object; otherwise the line keeps its
			// previous end ID.
			if (hoverObj instanceof SnapPt) {
				((SnapPtDimensionLine)drawObj).setEndSnapPtID(((SnapPt)hoverObj).getID());
			}
		}

		setSnapped(dimensionSketchMode.SnapTo());
		// The selection is added to, not cleared, so the line selected by the first-point state
		// stays selected after its text is recalculated.
		drawObj.recalcText();
		SelectionManager selectionManager = getEditor().getSelectionManager();
		selectionManager.addSelectedObject(drawObj);
		setState(DimensionSketchMode.STATE.SETTING_PERP);
	}

	/*
	 * When we're in the second point state then we're still moving the mouse
	 * around
	 */
	public void mouseMoved(double[] mousePosInches, boolean quietly) {
		// The snap flag is set on the mode here, then the mode's own move handling runs before the
		// end is written.
		dimensionSketchMode.setSnapped(dimensionSketchMode.SnapTo());
		dimensionSketchMode.mouseMovedSuper(mousePosInches, quietly);
		Attachment2D attachment2D = getCurrentDrawObjAttachment();
		// The end is relative to the attachment: with the attachment at (2, 1) and the mouse at
		// (5, 3), the end becomes (3, 2).
		getDrawObj().getEnd().getX().setValStr(getUncorrectedMousePos()[0] - attachment2D.getLocation().getX().getVal().doubleValue());
		getDrawObj().getEnd().getY().setValStr(getUncorrectedMousePos()[1] - attachment2D.getLocation().getY().getVal().doubleValue());
		getEditor().repaint();
	}

	public void mouseDragged(double[] mousePosInches) {
		setSnapped(dimensionSketchMode.SnapTo());
		// Unlike mouseMoved, dragging checks for a draw object and recalculates the text on each
		// step.
		if (getDrawObj() != null) {
			Attachment2D attachment2D = getDrawObj().getAttach2D();
			getDrawObj().getEnd().getX().setValStr(getUncorrectedMousePos()[0] - attachment2D.getLocation().getX().getVal().doubleValue());
			getDrawObj().getEnd().getY().setValStr(getUncorrectedMousePos()[1] - attachment2D.getLocation().getY().getVal().doubleValue());
			getDrawObj().recalcText();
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
		dimensionSketchMode.drawSuper(g2, drawOptions, displayStrategy);

		if (getDrawObj() != null) {

			LayerDrawOptions ldo = new LayerDrawOptions(LayerDrawOptions.LAYER_OR_SPECIAL.EVERYTHING);
			DisplayResolutionManager resolutionManager = getEditor().getCanvas().getResolutionManager();

			float dashes[] = { (float) resolutionManager.fromPixelsToInches(10.0), (float) resolutionManager.fromPixelsToInches(3.0), (float) resolutionManager.fromPixelsToInches(1.0), (float) resolutionManager.fromPixelsToInches(3.0) };

			Color oldC = g2.getColor();
			Stroke oldS = g2.getStroke();
			AffineTransform oldT = g2.getTransform();

			// when snapped, the snap circle is drawn at the end point,
			// so we'll have to use some transforms

			if (isSnapped()) {
				g2.setColor(Constants.snappedColor);
				Stroke thickDashedStroke = new BasicStroke((float) resolutionManager.fromPixelsToInches(2.0), BasicStroke.CAP_SQUARE, BasicStroke.JOIN_MITER, 10.0f, dashes, 0.0f);

				g2.setStroke(thickDashedStroke);
				getDrawObj().getAttach2D().draw(g2, ldo, displayStrategy);
				g2.transform(getDrawObj().getAttach2D().getTransform());
				// The end is stored relative to the attachment, so after the attachment transform
				// a further translation by the end coordinates puts the snap circle on the second
				// point.
				double[] endPt = getDrawObj().getEnd().getDPoint();
				AffineTransform at = new AffineTransform();
				at.setToTranslation(endPt[0], endPt[1]);
				g2.transform(at);
				drawSnapToCircle(g2, dashes, Constants.SnapToInPixels);
			} else {
				g2.setColor(Constants.notSnappedColor);
				Stroke thinDashedStroke = new BasicStroke((float) resolutionManager.fromPixelsToInches(1.0), BasicStroke.CAP_SQUARE, BasicStroke.JOIN_MITER, 10.0f, dashes, 0.0f);
				g2.setStroke(thinDashedStroke);
				getDrawObj().getAttach2D().draw(g2, ldo, displayStrategy);
			}

			// Restoring the saved transform removes both the attachment and end-point
			// translations.
			g2.setTransform(oldT);
			g2.setColor(oldC);
			g2.setStroke(oldS);
		}
	}

	@Override
	protected FreeDimensionLine getDrawObj() {
		// A draw object of another dimension line type makes this cast throw ClassCastException.
		return (FreeDimensionLine)super.getDrawObj();
	}
}
