/*
 * Lets the user sketch a rectangle by pressing, dragging and releasing the mouse in the editor.
 * mousePressed builds a zero-size Rectangle anchored at the press point and gives it the editor's
 * draw type, line thickness and fill, plus the silk colour for graphics. mouseDragged resizes it
 * from the offset between the corrected mouse position and that anchor. mouseReleased records
 * undo, places the attachment, runs the design check and then clears drawObj. The drawObj and
 * origLoc fields carry the rectangle between these calls, so dragging and releasing only act after
 * a press, and draw previews it until release.
 */
package com.melrivel.viewer2D.modular.editor.modes;

import com.melrivel.designcheck.thing2d.Thing2DDesignChecker;
import com.melrivel.designcheck.thing2d.results.Thing2DDesignCheckResults;
import com.melrivel.exceptions.InvalidFinishException;
import com.melrivel.formula.Parser;
import com.melrivel.space.VecMath;
import com.melrivel.things.thing2d.Attachment2D;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.paths.PathObject;
import com.melrivel.things.thing2d.paths.Rectangle;
import com.melrivel.undo.UndoItem;
import com.melrivel.utils.Constants;
import com.melrivel.viewer2D.LayerDrawOptions;
import com.melrivel.viewer2D.displaystrategies.DisplayStrategy;
import com.melrivel.viewer2D.modular.editor.Editor;

import java.awt.Graphics2D;
import java.util.Arrays;

public class RectangleSketchMode extends EditorSketchMode implements HasDefaultLineSize, HasDefaultIsFillable {

	public RectangleSketchMode(Editor editor) {
		super(editor);
		editor.getSelectionManager().clearSelectionQuietly();
	}

	@Override
	public Rectangle getDrawObj() {
		return (Rectangle)drawObj;
	}
	
	@Override
	public void mouseDragged(double[] mousePosInches) {
		editor.repaint();
		if(drawObj != null) {
			// The offset from the anchor to the pointer becomes the opposite corner; for example,
			// anchor (1,1) and pointer (3,2) give width 2 and height 1, and dragging up or left
			// gives negative sizes.
			double[] corner = new double[] {correctedMousePos[0]-origLoc[0], correctedMousePos[1]-origLoc[1]};
			// With a rotated attachment, the offset is rotated back by the negative angle so width
			// and height are measured along the rectangle's own axes; the eps test skips this for
			// near-zero angles.
			if(Math.abs(drawObj.getAttach2D().getDRotCCW()) > Constants.eps) {
				corner = VecMath.apply2DRotationDegrees(-drawObj.getAttach2D().getDRotCCW(), corner);
			}
			drawObj.getWidth().setValStr(corner[0]);
			drawObj.getHeight().setValStr(corner[1]);
		}
	}

	@Override
	public void mousePressed(double[] mousePosInches) {
		// Copied so that later changes to correctedMousePos do not move the anchor.
		origLoc = Arrays.copyOf(correctedMousePos, 2);
		editor.getSelectionManager().clearSelectionQuietly();
		Parser parser = editor.getParser();
		drawObj = new Rectangle(0.0,0.0,parser);
		getDrawObj().setType(editor.getDrawType());
		getDrawObj().setLineThicknessDouble(editor.getLineThickness());
		getDrawObj().setFilled(editor.isFilled());
		// Only graphic paths take the editor's silk colour, and an invalid colour falls back to
		// the default.
		if(drawObj.getType().equals(Thing2D.PATH_TYPE.GRAPHIC)) {
			try {
				drawObj.setColorStr(editor.getSilkColor());
			} catch (InvalidFinishException ex) {
				drawObj.setDefaultColorStr();
			}
		}
		if(drawObj != null) {
			editor.storeRootForUndo();
			// The attachment starts at the face view rotation, or 0 when there is no face
			// transform; mouseDragged undoes this same angle.
			double rotation = (editor.getFaceTrans() == null) ? 0 : editor.getFaceTrans().getFaceViewRotation();
			Attachment2D attachment = new Attachment2D(origLoc[0], origLoc[1], rotation, parser);
			attachment.setOnSameSide(editor.showingBottom());
			drawObj.setAttach2D(attachment);
		}
	}

	@Override
	public void mouseReleased(double[] mousePosInches) {
		if(drawObj != null) {
			if(drawObj instanceof PathObject) {
				// The undo entry is added first, then principal placement and placement run, and
				// the checker receives the editor, the placement results and the object.
				editor.addUndo(drawObj, UndoItem.UNDO_ACTION_TYPE.ADDED);
				editor.getSelectionManager().clearSelectionQuietly();
				drawObj.onPrinciplePlacementInFace(editor.getFace());
				Thing2DDesignCheckResults results = editor.placeAttachment2D(drawObj.getAttach2D());
				Thing2DDesignChecker.checkPlacementAndDealWithUndo(editor, results, drawObj);
			} else {
				editor.clearHeldItem();
			}
			// Cleared in both branches, so the preview stops and a drag or release does nothing
			// until the next press.
			drawObj = null;
		}
	}

	@Override
	public void draw(Graphics2D g2, LayerDrawOptions drawOptions, DisplayStrategy displayStrategy) {
		if(drawObj != null) {
			// The preview uses an EVERYTHING layer filter instead of the options passed in.
			LayerDrawOptions ldo = new LayerDrawOptions(LayerDrawOptions.LAYER_OR_SPECIAL.EVERYTHING);
			drawObj.getAttach2D().draw(g2, ldo, displayStrategy);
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
		return "<html><b>Rectangle Tool</b><font size=2><ul>"
				+"<li>press and hold the mouse button to place one corner of a rectangle"
				+"<li>drag the mouse to the opposite corner and release"
				+"<li>you can resize or rotate the rectangle at any time afterwards"
				+"</ul></font></html>";
	}

	@Override
	public String getModeName() {
		return "Rectangle";
	}
}
