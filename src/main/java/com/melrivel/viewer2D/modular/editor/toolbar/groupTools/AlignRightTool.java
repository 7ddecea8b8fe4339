package com.melrivel.viewer2D.modular.editor.toolbar.groupTools;

import com.melrivel.designcheck.thing2d.Thing2DDesignChecker;
import com.melrivel.space.CoordinateChangeFactory;
import com.melrivel.space.Value;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.viewer2D.SelectionManager;
import com.melrivel.viewer2D.modular.editor.Editor;

import java.awt.geom.Rectangle2D;

public class AlignRightTool extends GroupingPositionTool {

	public AlignRightTool(Editor editor) {
		this(editor, true);
	}

	/**
	 * 
	 * @param editor
	 *            the editor to which this component belongs.
	 */
	public AlignRightTool(Editor editor, boolean autoUpdate) {
		super("", editor, autoUpdate);
		setIcon("/com/melrivel/icons/align_right.png");
		getComponent().setToolTipText("Align Right Sides of Objects");
	}
	
	/**
	 * Using the selection manager, move the selected objects to align their right sides
	 */
	public boolean onButton() {
		// Right alignment is swapped for left when the flip flag (element 0) and showingBottom()
		// agree. This mirrors the rule in the left tool, so the two tools stay opposite.
		boolean reflect = (editor.getFaceTrans()==null) ? false : editor.getFaceTrans().getVisualFlipsRelativeTo3D()[0];
		if (!editor.showingBottom()) {
			reflect=!reflect;
		}
		if (reflect){
			AlignLeftTool.alignObjectsByLeftNoRevelsal(editor);
		} else {
			alignObjectsByRightNoRevelsal(editor);
		}
		Thing2D root = editor.getThing2DToDraw();
		boolean badMove = false;
		// Reports true if any selected item fails the placement check after the move.
		for (Thing2D t : getSelectionManager().getSelectedThing2Ds()) {
			if (!Thing2DDesignChecker.doInteractivePlacementCheckOnOneThing2D(root, t, false).isEmpty()) {
				badMove = true;
				break;
			}
		}
		return badMove;
	}

	/**
	 * This is the static right alignment function if you need to do it without notifying undo.
	 * @param editor
	 *            the editor whose selected objects are aligned.
	 */
	public static void alignObjectsByRightNoRevelsal(Editor editor) {
		// The first selected item is the anchor. Each other item's location x is shifted so its
		// right edge matches the anchor's. Nothing moves unless at least two items are selected.
		boolean first = true;
		double x=0;
		Thing2D thing2DToDraw = editor.getThing2DToDraw();
		SelectionManager selMan = editor.getSelectionManager();
		if (selMan.hasAtLeast2SelectedThing2Ds()){
			for (Thing2D t : selMan.getSelectedThing2Ds()){
				Value val=t.getAttach2D().getLocation().getX();
				Rectangle2D.Double r = t.getRect();
				double[] mins = CoordinateChangeFactory.ascend(new double[]{r.getMinX(),r.getMinY()}, t, thing2DToDraw);
				double[] maxs = CoordinateChangeFactory.ascend(new double[]{r.getMaxX(),r.getMaxY()}, t, thing2DToDraw);
				// The larger mapped x is the right edge, because the mapping may flip x. Example:
				// corners map to x=9 and x=3, so the right edge is 9. With an anchor right of 12,
				// location x changes by +3.
				double maxx = (mins[0]<maxs[0]) ? maxs[0]:mins[0];
				if (first){
					x=maxx;
					first=false;
				} else {
					double dx=x - maxx;
					val.setValStr(val.getVal()+dx);
				}
			}
		}
	}
	
}
