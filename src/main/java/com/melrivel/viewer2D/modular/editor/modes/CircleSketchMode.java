/*
 * Lets the user sketch a circle with press, drag and release. Pressing creates a zero-radius
 * Circle centred on the corrected mouse position, using the editor's draw type, fill, line
 * thickness and, for graphic paths, silk colour. Dragging sets the radius to the distance from
 * that centre. Releasing records undo and places the circle through the design checker. drawObj
 * holds the circle between these events and is reset to null on release, so a release without a
 * press does nothing.
 */
package com.melrivel.viewer2D.modular.editor.modes;

import com.melrivel.designcheck.thing2d.Thing2DDesignChecker;
import com.melrivel.designcheck.thing2d.results.Thing2DDesignCheckResults;
import com.melrivel.exceptions.InvalidFinishException;
import com.melrivel.formula.Parser;
import com.melrivel.space.Value;
import com.melrivel.space.ValuePoint2D;
import com.melrivel.space.VecMath;
import com.melrivel.things.thing2d.Attachment2D;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.paths.Circle;
import com.melrivel.things.thing2d.paths.PathObject;
import com.melrivel.undo.UndoItem;
import com.melrivel.viewer2D.LayerDrawOptions;
import com.melrivel.viewer2D.displaystrategies.DisplayStrategy;
import com.melrivel.viewer2D.modular.editor.Editor;

import java.awt.Graphics2D;
import java.util.Arrays;

public class CircleSketchMode extends EditorSketchMode implements HasDefaultLineSize, HasDefaultIsFillable {

	public CircleSketchMode(Editor editor) {
		super(editor);
	}
	
	public CircleSketchMode(Editor editor, Circle drawObj){
		super(editor,drawObj);
	}
	
	@Override
	public Circle getDrawObj() {
		return (Circle) drawObj;
	}

	@Override
	public void mouseDragged(double[] mousePosInches) {
		editor.repaint();
		if(drawObj!=null){
			Value r = getDrawObj().getRadius();
			// The radius is the distance from the centre fixed on press, e.g. centre (1,1) and
			// mouse (4,5) give 5.
			double rval = VecMath.magnitude(VecMath.subtract(correctedMousePos,origLoc));
			r.setValStr(rval);
		}
	}

	@Override
	public void mousePressed(double[] mousePosInches) {
		// Copies the two coordinates so the centre stays fixed while correctedMousePos changes
		// during the drag.
		origLoc = Arrays.copyOf(correctedMousePos, 2);
		editor.getSelectionManager().clearSelectionQuietly();

		Parser p = editor.getParser();
		drawObj = new Circle(0.0, p);
		getDrawObj().setType(editor.getDrawType());
		getDrawObj().setFilled(editor.isFilled());
		getDrawObj().setLineThicknessDouble(editor.getLineThickness());
		
		if(drawObj.getType().equals(Thing2D.PATH_TYPE.GRAPHIC)){
			try {
				// If the editor's silk colour is rejected, the circle falls back to its default
				// colour.
				drawObj.setColorStr(editor.getSilkColor());
			} catch (InvalidFinishException ex) {
				drawObj.setDefaultColorStr();
			}
		}

		if (drawObj != null) {
			// The root is stored for undo before the attachment is set; the attachment pins the
			// circle at the press point, on the side the editor is showing.
			editor.storeRootForUndo();
			Attachment2D a = new Attachment2D(
					new ValuePoint2D(Double.valueOf(origLoc[0]), Double.valueOf(origLoc[1]), p), 
					new Value(Double.valueOf(0.0), p));
			
			a.setOnSameSide(editor.showingBottom());
			drawObj.setAttach2D(a);
		}
	}

	@Override
	public void mouseReleased(double[] mousPosInches) {
		if (drawObj != null) {
			if(drawObj instanceof PathObject){
				editor.addUndo(drawObj, UndoItem.UNDO_ACTION_TYPE.ADDED);
				editor.getSelectionManager().clearSelectionQuietly();
				drawObj.onPrinciplePlacementInFace(editor.getFace());
				Thing2DDesignCheckResults results = editor.placeAttachment2D(drawObj.getAttach2D());			
				Thing2DDesignChecker.checkPlacementAndDealWithUndo(editor, results, drawObj);
			} else {
				// A held object that is not a PathObject is not placed; the editor's held item is
				// cleared instead.
				editor.clearHeldItem();
			}
			drawObj = null;
		}
	}

	@Override
	public void draw(Graphics2D g2, LayerDrawOptions drawOptions, DisplayStrategy displayStrategy) {

		if (drawObj != null) {
			// The preview ignores the caller's layer options and draws everything, so the sketch
			// stays visible whatever layer filtering is active.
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
		String toRet;
		toRet = "<html><b>Circle Tool</b><font size=2>"+
				"<ul><li>Use the mouse to draw a circle"+
				"<li>Click and hold to place the center"+
				"<li>drag to set the size"+
				"</ul>"+
				"</font></html>";
		
		return toRet;
	}

	@Override
	public String getModeName() {
		return "Circle";
	}
}
