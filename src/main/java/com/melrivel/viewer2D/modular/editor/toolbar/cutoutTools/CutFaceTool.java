/*
 * Cuts the editor's current face with each selected cutout path that overlaps it. The button is
 * shown only while at least one cutout is selected. For each cutout whose absolute area overlaps
 * the face outline, an undo entry on the face's operations manager is added first, and then a
 * CutFaceOperation built from that cutout is applied to the face.
 */
package com.melrivel.viewer2D.modular.editor.toolbar.cutoutTools;

import com.melrivel.space.AreaFactory;
import com.melrivel.things.solids.faces.Face;
import com.melrivel.things.solids.faces.faceoperations.CutFaceOperation;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.undo.UndoItem;
import com.melrivel.viewer2D.modular.editor.Editor;
import com.melrivel.viewer2D.modular.editor.toolbar.ContextButtonTool;

import java.awt.geom.Area;

public class CutFaceTool extends ContextButtonTool {

	/**
	 * Create a CutFaceTool for the provided editor.
	 * 
	 * @param editor
	 *            the editor this tool will edit
	 */
	public CutFaceTool(Editor editor, boolean autoUpdate) {
		super("Cut Face", editor, autoUpdate);
	}

	public void onRefreshTool() {
	}

	@Override
	public boolean onButton() {
		for (Thing2D t : getSelectionManager().getSelectedThing2Ds()) {
			// Things with no type are skipped, and the null check keeps equals from being called
			// on null.
			if (t.getType() != null && t.getType().equals(Thing2D.PATH_TYPE.CUTOUT)) {
				
				Face f = editor.getFace();
				if (f != null) {
					Area faceArea = AreaFactory.getAreaOfOutline(f);
					// Cutouts that do not meet the face's outline leave the face unchanged and add
					// no undo entry.
					if (AreaFactory.hasNontrivialIntersection(faceArea, t.getAbsoluteArea())) {
						editor.addUndo(f.getFaceOpsManager(), UndoItem.UNDO_ACTION_TYPE.STATIONARY);
						CutFaceOperation cutFaceOp = new CutFaceOperation(t);
						cutFaceOp.performCutFaceOp(f);
					}
				}
			}
		}
		// Always reports false, whereas the alignment tools return true when a placement check
		// fails.
		return false;
	}

	// decide if should be visible
	@Override
	public void checkVisible() {
		// The button is hidden first and shown again as soon as one selected cutout is found, so
		// an empty selection leaves it hidden.
		getComponent().setVisible(false);
		for (Thing2D t : getSelectionManager().getSelectedThing2Ds()) {
			if (t.getType() != null && t.getType().equals(Thing2D.PATH_TYPE.CUTOUT)) {
				getComponent().setVisible(true);
				break;
			}
		}
	}

	/**
	 * Changes made by this tool are recorded as stationary undo actions.
	 */
	@Override
	public UndoItem.UNDO_ACTION_TYPE getUndoActionType() {
		return UndoItem.UNDO_ACTION_TYPE.STATIONARY;
	}

}
