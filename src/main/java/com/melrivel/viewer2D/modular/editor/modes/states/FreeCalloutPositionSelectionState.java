package com.melrivel.viewer2D.modular.editor.modes.states;

import com.melrivel.space.VecMath;
import com.melrivel.things.thing2d.callout.FreeCallout;
import com.melrivel.viewer2D.LayerDrawOptions;
import com.melrivel.viewer2D.displaystrategies.DisplayStrategy;
import com.melrivel.viewer2D.modular.editor.modes.CalloutSketchMode;
import com.melrivel.viewer2D.modular.editor.modes.FreeCalloutSketchMode;

import java.awt.Graphics2D;
import java.awt.event.KeyEvent;

/**
 * State for placing a free callout after its anchor is fixed. Mouse moves drag the attachment
 * point along with the mouse, and release hands the callout over to text entry.
 */
public class FreeCalloutPositionSelectionState extends FreeCalloutSketchModeState {

	private double[] anchorPt;
	
	public FreeCalloutPositionSelectionState(FreeCalloutSketchMode calloutSketchMode, double[] anchorPt) {
		super(calloutSketchMode);
		this.anchorPt = anchorPt;

	}

	/**
	 * set the end point to the mouse position, then go for adding text.
	 */
	public void mousePressed(double[] mousePosInches) {

		FreeCallout callout = calloutSketchMode.getDrawObj();
		// The end point is worked out from the fixed anchor and the current mouse position, so the
		// anchor stays in place while the attachment moves.
		double[] endPt = VecMath.subtract(anchorPt, mousePosInches);

		// set the attachment point to the position of the mouse
		callout.getAttach2D().getLocation().getX().setValStr(mousePosInches[0]);
		callout.getAttach2D().getLocation().getY().setValStr(mousePosInches[1]);

		// this get's overridden during subsequent mousemoves, but to make it clean I'll update anyway.
		callout.setEndPt(endPt);
	}

	/*
	 * Go to text editting state
	 */
	public void mouseReleased(double[] mousePosInches) {
		
		// snap it once more
		calloutSketchMode.setSnapped(calloutSketchMode.SnapTo());
		// Selection is cleared and the canvas takes focus before the state changes, so key events
		// for the text go to the canvas.
		calloutSketchMode.getEditor().getSelectionManager().clearSelectionQuietly();
		calloutSketchMode.getEditor().getCanvas().getComponent().requestFocus(false);
		calloutSketchMode.getEditor().getCanvas().getComponent().requestFocusInWindow();
		calloutSketchMode.setState(CalloutSketchMode.CALLOUT_STATE.ENTERING_SELECTION);
		
	}

	/**
	 * Update the end pt
	 */
	public void mouseMoved(double[] mousePosInches, boolean quietly) {
		
		// Snapping is refreshed before the new position is applied on each move.
		calloutSketchMode.setSnapped(calloutSketchMode.SnapTo());
		
		FreeCallout callout = calloutSketchMode.getDrawObj();
		double[] endPt = VecMath.subtract(anchorPt, mousePosInches);
			
		// set the attachment point to the position of the mouse
		callout.getAttach2D().getLocation().getX().setValStr(mousePosInches[0]);
		callout.getAttach2D().getLocation().getY().setValStr(mousePosInches[1]);

		callout.setEndPt(endPt);
		calloutSketchMode.getEditor().repaint();
	}

	public void keyTyped(KeyEvent e) {
	}

	public void keyPressed(KeyEvent e) {
	}

	public void keyReleased(KeyEvent e) {
	}

	public void draw(Graphics2D g2, LayerDrawOptions drawOptions, DisplayStrategy displayStrategy) {
		// Only the attachment is drawn. The text is rebuilt once each time the flag is set, and
		// the flag is then cleared, so remakeText2D does not run on every repaint.
		if (isDrawAble()) {
			if (calloutSketchMode.isUpdateText()) {
				calloutSketchMode.getDrawObj().remakeText2D(drawOptions);
				calloutSketchMode.setUpdateText(false);
			}
			calloutSketchMode.getDrawObj().getAttach2D().draw(g2, drawOptions, displayStrategy);
		}
	}
	
}
