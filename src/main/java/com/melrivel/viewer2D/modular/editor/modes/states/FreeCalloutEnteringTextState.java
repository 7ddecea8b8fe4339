/*
 * Handles the text-entry step of a free callout. Typed characters are appended to the callout's
 * text, Backspace or Delete removes text through backspace, and Shift+Enter inserts a line break;
 * Enter without Shift, or any mouse release, finishes the callout. Each text change sets the
 * mode's update-text flag, and the next draw rebuilds the text once and clears the flag. That draw
 * then paints the attachment and a dashed line across the text box. Mouse presses and moves are
 * ignored.
 */
package com.melrivel.viewer2D.modular.editor.modes.states;

import com.melrivel.utils.Constants;
import com.melrivel.viewer2D.LayerDrawOptions;
import com.melrivel.viewer2D.displaystrategies.DisplayStrategy;
import com.melrivel.viewer2D.modular.canvas.Canvas;
import com.melrivel.viewer2D.modular.canvas.managers.DisplayResolutionManager;
import com.melrivel.viewer2D.modular.canvas.managers.FeatureColorManager;
import com.melrivel.viewer2D.modular.editor.modes.FreeCalloutSketchMode;

import java.awt.BasicStroke;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.awt.event.KeyEvent;
import java.awt.geom.AffineTransform;
import java.awt.geom.Line2D;

public class FreeCalloutEnteringTextState extends FreeCalloutSketchModeState {

	public FreeCalloutEnteringTextState(FreeCalloutSketchMode calloutSketchMode) {
		super(calloutSketchMode);
	}

	@Override
	public void mousePressed(double[] mousePosInches) {
		// NO OP
	}

	@Override
	public void mouseReleased(double[] mousePosInches) {
		finishThisCallout();
	}

	@Override
	public void mouseMoved(double[] mousePosInches, boolean quietly) {
		// NO OP. the text is already placed....
	}

	@Override
	public void keyTyped(KeyEvent e) {
		// Action keys, Backspace and Delete are filtered out because keyPressed handles deletion;
		// a callout with text must also exist.
		if (!e.isActionKey() && calloutSketchMode.getDrawObj() != null
				&& calloutSketchMode.getDrawObj().getText2D() != null && e.getKeyChar() != KeyEvent.VK_BACK_SPACE
				&& e.getKeyChar() != KeyEvent.VK_DELETE) {
			String text = calloutSketchMode.getDrawObj().getText2D().getText();
			// A plain Enter appends nothing here because keyPressed finishes the callout;
			// Shift+Enter appends Constants.eol.
			if (e.getKeyChar() == '\n') {
				if (e.isShiftDown()) {
					text = text + Constants.eol;
				}
			}
			else {
				text = text + e.getKeyChar();
			}
			calloutSketchMode.getDrawObj().getText2D().setText(text);
			calloutSketchMode.setUpdateText(true);
		}
	}

	@Override
	public void keyPressed(KeyEvent e) {
		// Enter without Shift finishes the callout, consumes the event and resets the view.
		if (e.getKeyCode() == KeyEvent.VK_ENTER && !e.isShiftDown()) {
			finishThisCallout();
			e.consume();
			calloutSketchMode.getEditor().onResetView();
		}
		else if (e.getKeyCode() == KeyEvent.VK_BACK_SPACE || e.getKeyCode() == KeyEvent.VK_DELETE) {
			e.consume();
			// Backspace and Delete both remove text through backspace.
			calloutSketchMode.getDrawObj().getText2D().backspace();
			calloutSketchMode.setUpdateText(true);
		}
	}

	@Override
	public void keyReleased(KeyEvent e) {
		// Every key release is consumed and triggers a repaint so that text changes show at once.
		e.consume();
		calloutSketchMode.getEditor().repaint();
	}

	@Override
	public void draw(Graphics2D g2, LayerDrawOptions drawOptions, DisplayStrategy displayStrategy) {
		if (isDrawAble()) {
			// The text is rebuilt at most once per change, using the current draw options.
			if (calloutSketchMode.isUpdateText()) {
				calloutSketchMode.getDrawObj().remakeText2D(drawOptions);
				calloutSketchMode.setUpdateText(false);
			}
			Stroke oldStroke = g2.getStroke();
			DisplayResolutionManager resolutionManager = calloutSketchMode.getEditor().getCanvas()
					.getResolutionManager();
			float[] dashes = { (float) resolutionManager.fromPixelsToInches(20),
					(float) resolutionManager.fromPixelsToInches(6), (float) resolutionManager.fromPixelsToInches(2),
					(float) resolutionManager.fromPixelsToInches(6) };
			calloutSketchMode.getDrawObj().getAttach2D().draw(g2, drawOptions, displayStrategy);
			
			g2.setStroke(new BasicStroke((float) resolutionManager.fromPixelsToInches(1)));
			Canvas canvas = calloutSketchMode.getEditor().getCanvas();
			g2.setColor(
					canvas.getDisplayManager().getFeatureColorManager().getFeatureColor(FeatureColorManager.FEATURE_TYPE.SELECTION));
			// transform to the object

			AffineTransform oldTrans = calloutSketchMode.getDrawObj().getAttach2D().transformGraphicsForAttachment(g2);
			g2.setStroke(new BasicStroke((float) resolutionManager.fromPixelsToInches(4), BasicStroke.CAP_SQUARE,
					BasicStroke.JOIN_MITER, 10, dashes, 0));
			// The line runs from minus half of (text width + 10 px) to half the text width + 10
			// px. For a width of 2.0 and 10 px equal to 0.1 in, that gives -1.05 to 1.1.
			double startXPos = -(calloutSketchMode.getDrawObj().getText2D().getDWidth() + resolutionManager.fromPixelsToInches(
					10.0)) / 2.0;
			double endXPos = (calloutSketchMode.getDrawObj().getText2D().getDWidth() / 2.0) + resolutionManager.fromPixelsToInches(
					10.0);
			// The line sits at minus half the text height, for example -0.25 for a height of 0.5,
			// in the attachment frame.
			double startYPos = -(calloutSketchMode.getDrawObj().getText2D().getDHeight()) / 2.0;
			Line2D line = new Line2D.Double(startXPos, startYPos, endXPos, startYPos);
			g2.draw(line);

			// restore stroke
			g2.setStroke(oldStroke);
			// Restores the transform saved before moving into the attachment frame.
			g2.setTransform(oldTrans);
		}
	}

}
