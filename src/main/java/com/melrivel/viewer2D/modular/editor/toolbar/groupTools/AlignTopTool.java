package com.melrivel.viewer2D.modular.editor.toolbar.groupTools;

import com.melrivel.designcheck.thing2d.Thing2DDesignChecker;
import com.melrivel.space.CoordinateChangeFactory;
import com.melrivel.space.Value;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.viewer2D.SelectionManager;
import com.melrivel.viewer2D.modular.editor.Editor;

import java.awt.geom.Rectangle2D;

public class AlignTopTool extends GroupingPositionTool {

	public AlignTopTool(Editor editor) {
		this(editor, true);
	}

	/**
	 * 
	 * @param editor
	 *            the editor to which this component belongs.
	 */
	public AlignTopTool(Editor editor, boolean autoUpdate) {
		super("", editor, autoUpdate);
		setIcon("/com/melrivel/icons/align_top.png");
		getComponent().setToolTipText("Align Tops of Objects");
	}
	
	/**
	 * Using the selection manager, move the selected objects to align their top alignment
	 */
	public boolean onButton() {
		// When element 1 of the visual flips is set, the visual top is the bottom in model terms,
		// so bottom alignment runs instead.
		boolean reflect = (editor.getFaceTrans()==null) ? false : editor.getFaceTrans().getVisualFlipsRelativeTo3D()[1];
		if (reflect){
			AlignBottomTool.alignObjectsByBottomNoRevelsal(editor);
		} else {
			AlignTopTool.alignObjectsByTopNoRevelsal(editor);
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
	 * This is the static Top alignment function if you need to do it without notifying undo.
	 * @param editor
	 *            the editor whose selected objects are aligned.
	 */
	public static void alignObjectsByTopNoRevelsal(Editor editor) {
		// The first selected item is the anchor. Each other item's location y is shifted so its
		// top matches the anchor's. Nothing moves unless at least two items are selected.
		boolean first = true;
		double y=0;
		Thing2D thing2DToDraw = editor.getThing2DToDraw();
		SelectionManager selMan = editor.getSelectionManager();
		if (selMan.hasAtLeast2SelectedThing2Ds()){
			for (Thing2D t : selMan.getSelectedThing2Ds()){
				Value val=t.getAttach2D().getLocation().getY();
				Rectangle2D.Double r = t.getRect();
				double[] mins = CoordinateChangeFactory.ascend(new double[]{r.getMinX(),r.getMinY()}, t, thing2DToDraw);
				double[] maxs = CoordinateChangeFactory.ascend(new double[]{r.getMaxX(),r.getMaxY()}, t, thing2DToDraw);
				// The larger mapped y is the top, because the mapping may flip y. Example: corners
				// map to y=2 and y=5, so the top is 5. With an anchor top of 7, location y changes
				// by +2.
				double maxy = (mins[1]<maxs[1]) ? maxs[1]:mins[1];
				if (first){
					y=maxy;
					first=false;
				} else {
					double dy=y - maxy;
					val.setValStr(val.getVal()+dy);
				}
			}
		}
	}
	
}
