/*
 * Sketches a straight line by press and drag: the press creates a Line anchored at the corrected
 * cursor position, each drag sets the line's end as an offset from that anchor, and the release
 * records an undo entry, places the attachment and runs the placement design check. drawObj is
 * non-null only between press and release, which is also when draw paints the preview.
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
import com.melrivel.things.thing2d.paths.Line;
import com.melrivel.things.thing2d.paths.PathObject;
import com.melrivel.undo.UndoItem;
import com.melrivel.viewer2D.LayerDrawOptions;
import com.melrivel.viewer2D.displaystrategies.DisplayStrategy;
import com.melrivel.viewer2D.modular.editor.Editor;

import java.awt.Graphics2D;
import java.util.Arrays;

public class LineSketchMode extends EditorSketchMode implements HasDefaultLineSize {	
	
	public LineSketchMode(Editor editor) {
		this(editor, null);
	}
	
	public LineSketchMode(Editor editor, Line drawObj) {
		super(editor, drawObj);
		editor.getSelectionManager().clearSelectionQuietly();
	}
	
	@Override
	public Line getDrawObj() {
		return (Line)drawObj;
	}

	@Override
	public void mouseDragged(double[] mousePosInches) {
		editor.repaint();
		if (drawObj != null) {
			// The end is stored relative to the press point, so pressing at (1, 2) and dragging to
			// (3, 5) sets the end to (2, 3).
			getDrawObj().getEnd().getX().setValStr(this.correctedMousePos[0] - this.origLoc[0]);
			getDrawObj().getEnd().getY().setValStr(this.correctedMousePos[1] - this.origLoc[1]);
		}
	}
	
	@Override
	public void mousePressed(double[] mousePosInches) {
		// Copied so later updates to the corrected position do not move the anchor.
		origLoc = Arrays.copyOf(this.correctedMousePos,2);
		editor.getSelectionManager().clearSelectionQuietly();
		Parser parser = editor.getParser();
		drawObj = new Line(0.0, 0.0, parser);
		getDrawObj().setType(editor.getDrawType());
		getDrawObj().setLineThicknessDouble(editor.getLineThickness());
		// Graphic lines take the editor's silk colour, falling back to the default colour when
		// that colour is rejected as an invalid finish.
		if(drawObj.getType().equals(Thing2D.PATH_TYPE.GRAPHIC)){
			try { drawObj.setColorStr(editor.getSilkColor()); }
			catch (InvalidFinishException ex) { drawObj.setDefaultColorStr(); }			
		}
		if(drawObj != null) {
			// The root is saved before the attachment is set, so the undo snapshot reflects the
			// drawing before this line.
			editor.storeRootForUndo();
			Attachment2D attach = new Attachment2D(new ValuePoint2D(origLoc[0], origLoc[1], parser),
					new Value(0.0, parser));
			attach.setOnSameSide(editor.showingBottom());
			drawObj.setAttach2D(attach);
		}
	}

	@Override
	public void mouseReleased(double[] mousePosInches) {
		if (drawObj != null) {
			if(drawObj instanceof PathObject){
				// Undo is registered before placement so the design check can act on it, and
				// selection is cleared so only this line is placed.
				editor.addUndo(drawObj, UndoItem.UNDO_ACTION_TYPE.ADDED);
				editor.getSelectionManager().clearSelectionQuietly();  //so nothing else comes along for the ride
				Thing2DDesignCheckResults results = editor.placeAttachment2D(drawObj.getAttach2D());
				drawObj.onDrewInFace();
				Thing2DDesignChecker.checkPlacementAndDealWithUndo(editor,results,drawObj);
			} else { editor.clearHeldItem(); }
			// Clearing ends the preview in draw and makes the next press start a fresh line.
			drawObj = null;
		}
	}

	@Override
	public void draw(Graphics2D g2, LayerDrawOptions drawOptions, DisplayStrategy displayStrategy) {
		if(drawObj != null) {
			// The preview uses an everything-layer option instead of the options passed in.
			LayerDrawOptions ldo = new LayerDrawOptions(LayerDrawOptions.LAYER_OR_SPECIAL.EVERYTHING);
			drawObj.getAttach2D().draw(g2, ldo, displayStrategy);
		}
	}

	@Override
	public boolean isPotentiallyFillable() {
		return false;
	}

	@Override
	public boolean isLineSizable() {
		return true;
	}
	
	@Override
	public String getModeHelpText() {
		return "<html><b>Line Tool</b>" +
		"<font size=2>" +                                                    
		"<ul>" +
		"<li>press the mouse button to place one end of a line<li>Release " +
		"at the opposite end<li>you can resize or rotate the line at any time afterwards" +
		"</ul></font>" +
		"</html>";            
	}


	@Override
	public String getModeName() {
		return "Line";
	}
}
