/*
 * State that positions the text of a free dimension line. Each mouse move passes the uncorrected
 * mouse position to getProjectedMousePointOnPerp, sets the result as the text position and
 * repaints. Releasing finishes the line and sends the mode back to AUTO_PICK_TYPE. Drawing always
 * shows the thin, unsnapped dashed preview over the mode's own drawing.
 */
package com.melrivel.viewer2D.modular.editor.modes.states;

import com.melrivel.things.thing2d.dimensionLine.FreeDimensionLine;
import com.melrivel.utils.Constants;
import com.melrivel.viewer2D.LayerDrawOptions;
import com.melrivel.viewer2D.displaystrategies.DisplayStrategy;
import com.melrivel.viewer2D.modular.canvas.managers.DisplayResolutionManager;
import com.melrivel.viewer2D.modular.editor.modes.DimensionSketchMode;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.awt.event.KeyEvent;
import java.awt.geom.AffineTransform;

public class FreeDimensionPlacingTextState extends DimensionSketchModeState {

	public FreeDimensionPlacingTextState(DimensionSketchMode dimensionSketchMode) {
		super(dimensionSketchMode);
	}

	public void mousePressed(double[] mousePosInches) {
		// do nothing.
	}

	public void mouseReleased(double[] mousePosInches) {
		// The line is finished while this state is still current; only then does the mode return
		// to AUTO_PICK_TYPE.
		finishOffDimensionLine();
		setState(DimensionSketchMode.STATE.AUTO_PICK_TYPE);
	}

	public void mouseMoved(double[] mousePosInches, boolean quietly) {
		// Moves need a draw object here, since getDrawObj is used without a null check.
		double[] textPosition = getDrawObj().getProjectedMousePointOnPerp(getUncorrectedMousePos());
		getDrawObj().setTextPosition(textPosition);
		getEditor().repaint();
	}

	public void mouseDragged(double[] mousePosInches) {
		// don't do anything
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

			// The same pixel-based dash pattern as the point-placing states, converted to inches.
			float dashes[] = { (float) resolutionManager.fromPixelsToInches(10.0), (float) resolutionManager.fromPixelsToInches(3.0), (float) resolutionManager.fromPixelsToInches(1.0), (float) resolutionManager.fromPixelsToInches(3.0) };

			Color oldC = g2.getColor();
			Stroke oldS = g2.getStroke();
			AffineTransform oldT = g2.getTransform();

			// The snap flag is not consulted here; the preview is always in notSnappedColor with a
			// 1-pixel stroke.
			g2.setColor(Constants.notSnappedColor);
			Stroke thinDashedStroke = new BasicStroke((float) resolutionManager.fromPixelsToInches(1.0), BasicStroke.CAP_SQUARE, BasicStroke.JOIN_MITER, 10.0f, dashes, 0.0f);
			g2.setStroke(thinDashedStroke);
			getDrawObj().getAttach2D().draw(g2, ldo, displayStrategy);
			// The transform is restored even though this branch leaves it unchanged, keeping the
			// same save-and-restore order as the other states.
			g2.setTransform(oldT);
			g2.setColor(oldC);
			g2.setStroke(oldS);
		}
	}

	@Override
	protected FreeDimensionLine getDrawObj() {
		// A draw object that is not a FreeDimensionLine makes this cast throw ClassCastException.
		return (FreeDimensionLine)super.getDrawObj();
	}
}
