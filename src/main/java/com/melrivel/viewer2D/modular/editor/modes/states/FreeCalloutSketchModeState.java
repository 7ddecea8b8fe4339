package com.melrivel.viewer2D.modular.editor.modes.states;

import com.melrivel.config.Config;
import com.melrivel.designcheck.thing2d.Thing2DDesignChecker;
import com.melrivel.designcheck.thing2d.results.Thing2DDesignCheckResults;
import com.melrivel.things.thing2d.Text2D;
import com.melrivel.things.thing2d.callout.FreeCallout;
import com.melrivel.things.thing2d.visitors.DPIDependentThing2DsUpdater;
import com.melrivel.undo.UndoItem;
import com.melrivel.util.Constants;
import com.melrivel.viewer2D.LayerDrawOptions;
import com.melrivel.viewer2D.SelectionManager;
import com.melrivel.viewer2D.displaystrategies.DisplayStrategy;
import com.melrivel.viewer2D.modular.editor.Editor;
import com.melrivel.viewer2D.modular.editor.modes.CalloutSketchMode;
import com.melrivel.viewer2D.modular.editor.modes.FreeCalloutSketchMode;

import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.event.KeyEvent;

/**
 * A State for the FreeCalloutSketchMode. Specifies how the mouse, keyboard and drawing is done in certain states.
 *
 *
 */
public abstract class FreeCalloutSketchModeState {

	/**
	 * The mode that owns the callout being drawn. States read and replace its draw object and
	 * switch its state.
	 */
	protected FreeCalloutSketchMode calloutSketchMode;

	/**
	 * The "inner" callout sketch mode member var
	 * @param calloutSketchMode
	 */
	public FreeCalloutSketchModeState(FreeCalloutSketchMode calloutSketchMode) {
		this.calloutSketchMode = calloutSketchMode;
	}
	
	/**
	 * The response to a mouse click
	 * @param mousePosInches
	 */
	public abstract void mousePressed(double[] mousePosInches);

	/**
	 * the response to a mouse click release
	 * @param mousePosInches
	 */
	public abstract void mouseReleased(double[] mousePosInches);

	/**
	 * the response to a mouse sitting on the screen.
	 * @param mousePosInches
	 * @param beyondPerpendicularShouldReverse
	 */
	public abstract void mouseMoved(double[] mousePosInches, boolean beyondPerpendicularShouldReverse);

	/**
	 * The response to typing a key
	 * @param e
	 */
	public abstract void keyTyped(KeyEvent e);
	
	/**
	 * The response to a key being pressed
	 */
	public abstract void keyPressed(KeyEvent e);

	/**
	 * The response to the key being let up
	 * @param e
	 */
	public abstract void keyReleased(KeyEvent e);

	/**
	 * The response to a paint
	 * @param g2
	 * @param drawOptions
	 * @param displayStrategy
	 */
	public abstract void draw(Graphics2D g2, LayerDrawOptions drawOptions, DisplayStrategy displayStrategy); 

	/**
	 * test if it's okay to draw
	 * @return
	 */
	protected boolean isDrawAble() {
		// A null draw object means no callout is in progress, for example after
		// clearCalloutAndRootElement.
		return calloutSketchMode.getDrawObj() != null;
	}
	
	/**
	 * Commits the callout in progress and does nothing when there is no draw object. Afterwards
	 * the callout is the selected object, the mode no longer holds it, and the state is back to
	 * element selection.
	 */
	public void finishThisCallout() {
		
		if (calloutSketchMode.getDrawObj() != null) {
			Editor editor = calloutSketchMode.getEditor();
			FreeCallout callout = calloutSketchMode.getDrawObj();
			SelectionManager selectionManager = editor.getSelectionManager();
			calloutSketchMode.setUpdateText(true);
			// move the leader line's start point to where it meets the text bounding box
			callout.updateStartPtToIntersectionWithTextBoundingBox();
			// Undo is recorded before the attachment is added and placed, and the design check
			// that follows is given the same callout to deal with that undo.
			editor.addUndo(callout, UndoItem.UNDO_ACTION_TYPE.ADDED);
			editor.getSelectionManager().clearSelectionQuietly();
			editor.getThing2DToDraw().addAttach2D(callout.getAttach2D());
			Thing2DDesignCheckResults results = editor.placeAttachment2D(callout.getAttach2D());
			Thing2DDesignChecker.checkPlacementAndDealWithUndo(editor, results, callout);
			// also recalculate the position ratios
			callout.recalcPositionRatios();
			selectionManager.addSelectedObject(callout);
			// Runs after the callout is selected. From here isDrawAble returns false until a new
			// draw object is set.
			clearCalloutAndRootElement();
			calloutSketchMode.setState(CalloutSketchMode.CALLOUT_STATE.ELEMENT_SELECTION);
		}
	}
	public void clearCalloutAndRootElement() {
		calloutSketchMode.setDrawObj(null);
		calloutSketchMode.setRootThing2DOfElement(null);
	}
	
	/**
	 * Gives the current callout an empty Text2D in the configured default font. Any setting
	 * missing from config keeps its fallback, and so does a style string that matches none of the
	 * listed names. A draw object must exist.
	 */
	public void setUpText2D() {

		Config conf = Config.Instance();
		
		// get font family
		String family = "Dialog";
		if (conf.getDefaultFontFamily() != null) {
			family = conf.getDefaultFontFamily();
		}
		
		// get font style
		int style = 38;
		if (conf.getDefaultFontStyle() != null) {
			String strStyle = conf.getDefaultFontStyle();
			if (strStyle.equals("Regurar")) {
				style = Font.PLAIN;
			} else if (strStyle.equals("Bold")) {
				style = Font.BOLD;
			} else if (strStyle.equals("Bold Italic")) {
				style = Font.BOLD + Font.ITALIC;
			} else if (strStyle.equals("Italic")) {
				style = Font.ITALIC;
			}
		}
		
		// get font size
		int size = Constants.TextSizeDefault;
		if (conf.getDefaultFontSize() != null) {
			// The configured size must parse as an integer, or new Integer throws
			// NumberFormatException.
			size = new Integer(conf.getDefaultFontSize());
		}
		
		Font font = new Font(family, style, size);	
		Editor editor = calloutSketchMode.getEditor();
		FreeCallout callout = calloutSketchMode.getDrawObj();
		
		callout.setText2D(new Text2D("", font, editor.getParser()));
		// Runs after the text is set, so the new text's DPI-dependent children match the canvas.
		DPIDependentThing2DsUpdater.updateDPIDependentChildren(callout, editor.getCanvas(), editor.getUndoManager());
	}
}
