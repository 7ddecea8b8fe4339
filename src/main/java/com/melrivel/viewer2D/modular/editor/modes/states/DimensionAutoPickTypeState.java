/*
 * Handles the first press of dimension sketching. When no dimension line is in progress, it looks
 * at the hovered object and the snap flag, creates a circle, snap-point or free dimension line,
 * and moves the shared sketch mode to circle selection or first-point placement. Mouse moves run
 * the mode's own move handling and then recompute the snap flag, which the next press and the draw
 * pass both read. Drawing paints the mode's normal content and, while snapped, a dashed circle at
 * the cursor. All working state (line in progress, snap flag, current state) lives in the
 * DimensionSketchMode shared with the other states.
 */
package com.melrivel.viewer2D.modular.editor.modes.states;

import com.melrivel.things.thing2d.PEM;
import com.melrivel.things.thing2d.Screw;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.dimensionLine.CircleDimensionLine;
import com.melrivel.things.thing2d.dimensionLine.FreeDimensionLine;
import com.melrivel.things.thing2d.dimensionLine.SnapPtDimensionLine;
import com.melrivel.things.thing2d.draggable.Selectable2D;
import com.melrivel.things.thing2d.paths.Circle;
import com.melrivel.things.thing2d.snappoints.SnapPt;
import com.melrivel.things.thing2d.visitors.DPIDependentThing2DsUpdater;
import com.melrivel.utils.Constants;
import com.melrivel.viewer2D.LayerDrawOptions;
import com.melrivel.viewer2D.displaystrategies.DisplayStrategy;
import com.melrivel.viewer2D.modular.canvas.managers.DisplayResolutionManager;
import com.melrivel.viewer2D.modular.editor.modes.DimensionSketchMode;
import com.melrivel.viewer2D.modular.editor.modes.DimensionSketchMode.STATE;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.awt.event.KeyEvent;
import java.awt.geom.AffineTransform;

public class DimensionAutoPickTypeState extends DimensionSketchModeState {

	public DimensionAutoPickTypeState(DimensionSketchMode dimensionSketchMode) {
		super(dimensionSketchMode);
	}

	@Override
	public void mousePressed(double[] mousePosInches) {
		// only pick a dimension line type when none is in progress
		if(getDrawObj()==null) {					
			// The mode is reset to AUTO_PICK_TYPE and the hover listeners are fired before the
			// hovered object is read, so the type chosen below comes from what is under the cursor
			// at this press.
			setState(STATE.AUTO_PICK_TYPE);
			dimensionSketchMode.fireHoverObjectChangedListeners();
			Selectable2D hoverObj = dimensionSketchMode.getHoverObj();
			// Unsnapped presses pick the type from the hovered object: a Circle dimensions itself
			// by ID, and a PEM or Screw dimensions its hole by ID; anything else gets a free line
			// whose first point is placed next. For example, hovering a Screw gives
			// CircleDimensionLine(screw.getHole().getID()) and state CIRCLE_SELECTION.
			if (!isSnapped()) {
				if (hoverObj instanceof Circle) {
					setDrawObj(new CircleDimensionLine(((Thing2D)hoverObj).getID()));
					dimensionSketchMode.setState(STATE.CIRCLE_SELECTION);
				} else if(hoverObj instanceof PEM) {
					PEM pem = (PEM)hoverObj;
					setDrawObj(new CircleDimensionLine(pem.getHole().getID()));
					dimensionSketchMode.setState(STATE.CIRCLE_SELECTION);
				} else if(hoverObj instanceof Screw) {
					Screw screw = (Screw)hoverObj;
					setDrawObj(new CircleDimensionLine(screw.getHole().getID()));
					dimensionSketchMode.setState(STATE.CIRCLE_SELECTION);
				} else {
					setDrawObj(new FreeDimensionLine());
					dimensionSketchMode.setState(STATE.PLACING_FIRST_PT);
				}
			} else {
				// When snapped, the state always goes to PLACING_FIRST_PT; only a hovered SnapPt
				// gets a SnapPtDimensionLine, and anything else gets a free line.
				if(hoverObj instanceof SnapPt) {
					setDrawObj(new SnapPtDimensionLine());
				} else {				
					setDrawObj(new FreeDimensionLine());
				}
				dimensionSketchMode.setState(STATE.PLACING_FIRST_PT);
			}		
			// Runs once per new line, whichever branch built it; the lines below then apply the
			// mode's arrow width and DPI-dependent sizes to that line.
			getEditor().storeRootForUndo();
			getDrawObj().setArrowWidth(getArrowWidth());
			DPIDependentThing2DsUpdater.updateDPIDependentThing2D(getDrawObj(), getEditor());
		}
	}

	@Override
	public void mouseReleased(double[] mousePosInches) {
		// NO-OP
	}

	@Override
	public void mouseMoved(double[] mousePosInches, boolean quietly) {
		dimensionSketchMode.mouseMovedSuper(mousePosInches, quietly);
		// The stored result of SnapTo is the flag that mousePressed and drawSnapPts read; the
		// repaint makes the snap circle appear, move or vanish.
		setSnapped(dimensionSketchMode.SnapTo());
		getEditor().repaint();
	}

	@Override
	public void mouseDragged(double[] mousePosinches) {
		// NO OP - ignore drag events
	}

	@Override
	public void keyTyped(KeyEvent e) {
		// NO OP
	}

	@Override
	public void keyPressed(KeyEvent e) {
		// NO OP
	}

	@Override
	public void keyReleased(KeyEvent e) {
		// NO OP
	}

	@Override
	public void draw(Graphics2D g2, LayerDrawOptions drawOptions, DisplayStrategy displayStrategy) {
		// The mode's normal drawing comes first so the snap indicator paints on top of it.
		dimensionSketchMode.drawSuper(g2, drawOptions, displayStrategy);
		// save initial state information 
		Color oldC = g2.getColor();
		Stroke oldS = g2.getStroke();
		AffineTransform oldT = g2.getTransform();

		// The snap circle is drawn here only when the draw options are not already drawing snap
		// points.
		if(!drawOptions.isDrawingSnapPts()) {
			drawSnapPts(g2);
		}

		// restore initial state information
		g2.setTransform(oldT);
		g2.setColor(oldC);
		g2.setStroke(oldS);
	}

	// #################################################################
	// Private Methods
	// #################################################################

	private void drawSnapPts(Graphics2D g2) {
		// Nothing is drawn unless the last mouse move left the snap flag set.
		if(isSnapped()) {
			DisplayResolutionManager resolutionManager = getEditor().getCanvas().getResolutionManager();

			// make a new stroke
			float[] dashes = {(float)resolutionManager.fromPixelsToInches(10.0), (float)resolutionManager.fromPixelsToInches(3.0), (float)resolutionManager.fromPixelsToInches(1.0), (float)resolutionManager.fromPixelsToInches(3.0)};
			g2.setColor(Constants.snappedColor);
			// Line width is 2 pixels converted to inches, with miter limit 10 and dash phase 0.
			Stroke thickDashedStroke = new BasicStroke((float)resolutionManager.fromPixelsToInches(2.0), BasicStroke.CAP_SQUARE, BasicStroke.JOIN_MITER, 10, dashes, 0);
			g2.setStroke(thickDashedStroke);

			// translate to the display mousePos
			AffineTransform translate = new AffineTransform();
			// Moving the origin to the uncorrected mouse position lets drawSnapToCircle draw a
			// circle centred at 0,0; draw restores the transform afterwards.
			translate.translate(getUncorrectedMousePos()[0], getUncorrectedMousePos()[1]);
			g2.transform(translate);
			// The radius is given in pixels (Constants.SnapToInPixels) and converted to inches
			// inside drawSnapToCircle.
			drawSnapToCircle(g2, dashes, Constants.SnapToInPixels);
		}
	}

}
