package com.melrivel.viewer2D.modular.editor.toolbar.groupTools;

import com.melrivel.designcheck.thing2d.Thing2DDesignChecker;
import com.melrivel.space.CoordinateChangeFactory;
import com.melrivel.space.Value;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.viewer2D.SelectionManager;
import com.melrivel.viewer2D.modular.editor.Editor;

import java.awt.geom.Rectangle2D;

public class AlignLeftTool extends GroupingPositionTool {

	public AlignLeftTool(Editor editor) {
		this(editor, true);
	}

	/**
	 * 
	 * @param editor
	 *            the editor to which this component belongs.
	 */
	public AlignLeftTool(Editor editor, boolean autoUpdate) {
		super("", editor, autoUpdate);
		setIcon("/com/melrivel/icons/align_left.png");
		getComponent().setToolTipText("Align Left Sides of Objects");
	}
	
	/**
	 * Using the selection manager, move the selected objects to align their left sides.
	 */
	public boolean onButton() {
		// Element 0 of the visual flips is the flag used for left and right, and it is inverted
		// when the bottom is not shown. So right alignment runs when the flip flag and
		// showingBottom() agree, both true or both false.
		boolean reflect = (editor.getFaceTrans()==null) ? false : editor.getFaceTrans().getVisualFlipsRelativeTo3D()[0];
		if (!editor.showingBottom()) {
			reflect=!reflect;
		}
		if (reflect){
			AlignRightTool.alignObjectsByRightNoRevelsal(editor);
		} else {
			AlignLeftTool.alignObjectsByLeftNoRevelsal(editor);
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
	 * This is the static left alignment function if you need to do it without notifying undo.
	 * @param editor
	 *            the editor whose selected objects are aligned.
	 */
	public static void alignObjectsByLeftNoRevelsal(Editor editor) {
		// The first selected item is the anchor. Each other item's location x is shifted so its
		// left edge matches the anchor's. Nothing moves unless at least two items are selected.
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
				// In the drawn root's coordinates x may be flipped, so the smaller mapped x is the
				// left edge. Example: corners map to x=9 and x=3, so the left edge is 3. With an
				// anchor left of 1, location x changes by -2.
				double minx = (mins[0]<maxs[0]) ? mins[0]:maxs[0];
				if (first){
					x=minx;
					first=false;
				} else {
					double dx=x - minx;
					val.setValStr(val.getVal()+dx);
				}
			}
		}
	}
	
}
