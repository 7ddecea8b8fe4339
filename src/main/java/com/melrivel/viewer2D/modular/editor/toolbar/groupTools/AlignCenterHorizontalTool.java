/*
 * Lines up the horizontal centres of the selected 2D things. The first selected thing is the
 * reference, and each later one has its X location shifted by the difference between the two
 * centres. Each centre is found from the corners of the thing's rect, carried up into the
 * coordinates of the editor's drawn root. After the move, onButton runs the interactive placement
 * check on each selected thing and reports whether any check found a problem.
 */
package com.melrivel.viewer2D.modular.editor.toolbar.groupTools;

import com.melrivel.designcheck.thing2d.Thing2DDesignChecker;
import com.melrivel.space.CoordinateChangeFactory;
import com.melrivel.space.Value;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.viewer2D.SelectionManager;
import com.melrivel.viewer2D.modular.editor.Editor;

import java.awt.geom.Rectangle2D;

public class AlignCenterHorizontalTool extends GroupingPositionTool {

	public AlignCenterHorizontalTool(Editor editor) {
		this(editor, true);
	}

	/**
	 * 
	 * @param editor
	 *            the editor to which this component belongs.
	 */
	public AlignCenterHorizontalTool(Editor editor, boolean autoUpdate) {
		super("", editor, autoUpdate);
		setIcon("/com/melrivel/icons/align_center_horizontal.png");
		getComponent().setToolTipText("Align Centers of Objects Horizontally");
	}
	
	/**
	 * Using the selection manager, move the selected objects to align their Horizontal centers.
	 */
	public boolean onButton() {
		// Alignment must run before the checks so that they see the new positions.
		alignObjectsByCenter();
		Thing2D root = editor.getThing2DToDraw();
		boolean badMove = false;
		for (Thing2D t : getSelectionManager().getSelectedThing2Ds()) {
			// A non-empty result counts as a bad placement, and the loop stops at the first one.
			if (!Thing2DDesignChecker.doInteractivePlacementCheckOnOneThing2D(root, t, false).isEmpty()) {
				badMove = true;
				break;
			}
		}	
		return badMove;
	}

	/**
	 * Aligns the horizontal centers of the selected objects to that of the first one.
	 */
	public void alignObjectsByCenter() {
		boolean first = true;
		double x=0;
		Thing2D thing2DToDraw = editor.getThing2DToDraw();
		SelectionManager selMan = editor.getSelectionManager();
		// With fewer than two things selected there is nothing to align, so nothing moves.
		if (selMan.hasAtLeast2SelectedThing2Ds()){
			for (Thing2D t : selMan.getSelectedThing2Ds()){
				Value val=t.getAttach2D().getLocation().getX();
				Rectangle2D.Double r = t.getRect();
				// Both corners are carried into the root's frame, so things nested at different
				// depths are measured in one frame.
				double[] mins = CoordinateChangeFactory.ascend(new double[]{r.getMinX(),r.getMinY()}, t, thing2DToDraw);
				double[] maxs = CoordinateChangeFactory.ascend(new double[]{r.getMaxX(),r.getMaxY()}, t, thing2DToDraw);
				// Averaging does not depend on which corner comes out smaller; corners at x 2 and
				// 6 give a centre of 4.
				double medx = (maxs[0] + mins[0])/2.0;
				if (first){
					x=medx;
					first=false;
				} else {
					// If the reference centre is 4 and this thing's centre is 12, dx is -8, so X
					// decreases by 8.
					double dx=x - medx;
					val.setValStr(val.getVal()+dx);
				}
			}
		}
	}
	
}
