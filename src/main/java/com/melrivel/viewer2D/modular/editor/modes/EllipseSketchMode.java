/*
 * Draws an ellipse by press, drag and release. The press fixes the center at the corrected mouse
 * position and creates a zero-radius Ellipse styled from the editor's settings. Each drag sets the
 * two radii from the cursor's offset, and the release commits the ellipse with undo, placement and
 * design checking. Between press and release the ellipse is held in drawObj and previewed by draw;
 * the release clears it.
 */
package com.melrivel.viewer2D.modular.editor.modes;

import com.melrivel.designcheck.thing2d.Thing2DDesignChecker;
import com.melrivel.designcheck.thing2d.results.Thing2DDesignCheckResults;
import com.melrivel.exceptions.InvalidFinishException;
import com.melrivel.formula.Parser;
import com.melrivel.space.Value;
import com.melrivel.space.ValuePoint2D;
import com.melrivel.things.thing2d.Attachment2D;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.paths.Ellipse;
import com.melrivel.things.thing2d.paths.PathObject;
import com.melrivel.undo.UndoItem;
import com.melrivel.viewer2D.LayerDrawOptions;
import com.melrivel.viewer2D.displaystrategies.DisplayStrategy;
import com.melrivel.viewer2D.modular.editor.Editor;

import java.awt.Graphics2D;
import java.util.Arrays;

public class EllipseSketchMode extends EditorSketchMode implements HasDefaultLineSize, HasDefaultIsFillable {

	public EllipseSketchMode(Editor ed) {
		super(ed);
	}

	public EllipseSketchMode(Editor ed, Ellipse ell) {
		super(ed, ell);
	}

	@Override
	public Ellipse getDrawObj() {
		return (Ellipse)drawObj;
	}

	@Override
	public void mouseDragged(double[] mousePosInches) {
		editor.repaint();
		if(drawObj != null) {
			// Radii are the absolute x and y offsets of the corrected cursor from the center:
			// center (2,3) and cursor (5,1) give 3 and 2. A drag with no prior press finds drawObj
			// null and only repaints.
			double ox = Math.abs(correctedMousePos[0] - origLoc[0]);
			double oy = Math.abs(correctedMousePos[1] - origLoc[1]);
			getDrawObj().setRadiusX(new Value(Double.valueOf(ox), editor.getParser()));
			getDrawObj().setRadiusY(new Value(Double.valueOf(oy), editor.getParser()));
		}
	}

	@Override
	public void mousePressed(double[] mousePosInches) {
		// Needs a prior mouseMoved, since Arrays.copyOf throws NullPointerException on a null
		// correctedMousePos; the copy keeps the first two coordinates.
		origLoc = Arrays.copyOf(correctedMousePos, 2);
		editor.getSelectionManager().clearSelectionQuietly();
		Parser parser = editor.getParser();
		drawObj = new Ellipse(0.0, 0.0, parser);
		getDrawObj().setType(editor.getDrawType());
		getDrawObj().setLineThicknessDouble(editor.getLineThickness());
		getDrawObj().setFilled(editor.isFilled());
		// Only GRAPHIC paths take the silk color, falling back to the default color when the
		// editor's color is rejected.
		if (drawObj.getType().equals(Thing2D.PATH_TYPE.GRAPHIC)) {
			try {
				drawObj.setColorStr(editor.getSilkColor());
			} catch (InvalidFinishException e) {
				drawObj.setDefaultColorStr();
			}
		}

		if(drawObj != null) {
			// Stores the undo root before attaching, then anchors the ellipse at the center; the
			// attachment's side follows whether the bottom is showing.
			editor.storeRootForUndo();
			Attachment2D attach2D = new Attachment2D(new ValuePoint2D(Double.valueOf(origLoc[0]), Double.valueOf(origLoc[1]), parser),
					new Value(Double.valueOf(0.0), parser));
			attach2D.setOnSameSide(editor.showingBottom());
			drawObj.setAttach2D(attach2D);
		}
	}

	@Override
	public void mouseReleased(double[] mousePosInches) {
		if (drawObj!=null) {
			// Path objects are recorded as an added undo item, placed in the face and
			// design-checked; anything else only clears the editor's held item.
			if (drawObj instanceof PathObject) {
				editor.addUndo(drawObj, UndoItem.UNDO_ACTION_TYPE.ADDED);
				editor.getSelectionManager().clearSelectionQuietly();
				drawObj.onPrinciplePlacementInFace(editor.getFace());


				Thing2DDesignCheckResults dcr = editor.placeAttachment2D(drawObj.getAttach2D());
				Thing2DDesignChecker.checkPlacementAndDealWithUndo(editor, dcr, drawObj);
	    	} 
	    	else {
		    	editor.clearHeldItem();
		    }
		    // Cleared in both branches, so draw stops previewing and the next press starts a new
		    // ellipse.
		    drawObj = null;
	  	}
  	}

	@Override
	public void draw(Graphics2D g2, LayerDrawOptions lydOpts, DisplayStrategy displayStrategy) {
		if(drawObj != null) {
			// Draws with options covering every layer, ignoring the lydOpts passed in.
			LayerDrawOptions lydOptsForDraw = new LayerDrawOptions(LayerDrawOptions.LAYER_OR_SPECIAL.EVERYTHING);
			drawObj.getAttach2D().draw(g2, lydOptsForDraw, displayStrategy);
		}
	}

	@Override
	public boolean isPotentiallyFillable() {
		return true;
	}

	@Override
	public boolean isLineSizable() {
		return false;
	}

	@Override
	public String getModeHelpText() {
		return "<html><b>Ellipse Tool</b><font size=2><ul><li>Use the mouse to draw a circle<li>Click and hold to place the center<li>drag to set the corner of the bounding box</ul></font></html>";
	}

	@Override
	public String getModeName() {
		return "Ellipse";
	}

}
