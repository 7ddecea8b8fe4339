package com.melrivel.viewer2D.modular.editor.toolbar.groupTools;

import com.melrivel.designcheck.thing2d.Thing2DDesignChecker;
import com.melrivel.space.CoordinateChangeFactory;
import com.melrivel.space.Value;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.viewer2D.SelectionManager;
import com.melrivel.viewer2D.modular.editor.Editor;

import java.awt.geom.Rectangle2D;

public class AlignBottomTool extends GroupingPositionTool {

	public AlignBottomTool(Editor editor) {
		this(editor, true);
	}

	/**
	 * 
	 * @param editor
	 *            the editor to which this component belongs.
	 */
	public AlignBottomTool(Editor editor, boolean autoUpdate) {
		super("", editor, autoUpdate);
		setIcon("/com/melrivel/icons/align_bottom.png");
		getComponent().setToolTipText("Align Bottoms of Objects");
	}
	
	/**
	 * Using the selection manager, move the selected objects to align their bottoms.
	 */
	public boolean onButton() {
		Thing2D root = editor.getThing2DToDraw();
		// Element 1 of the visual flips is the flag used for top and bottom. When it is set, the
		// visual bottom is the top in model terms, so top alignment runs instead. A null face
		// transform means no flip.
		boolean reflect = (editor.getFaceTrans()==null) ? false : editor.getFaceTrans().getVisualFlipsRelativeTo3D()[1];
		if (reflect){
			AlignTopTool.alignObjectsByTopNoRevelsal(editor);
		} else {
			AlignBottomTool.alignObjectsByBottomNoRevelsal(editor);
		}
		boolean badMove = false;
		// Reports true if any selected item fails the interactive placement check after the move.
		// It stops at the first failure.
		for (Thing2D t : getSelectionManager().getSelectedThing2Ds()) {
			if (!Thing2DDesignChecker.doInteractivePlacementCheckOnOneThing2D(root, t, false).isEmpty()) {
				badMove = true;
				break;
			}
		}	
		return badMove;
	}

	/**
	 * This is the static bottom alignment function if you need to do it without notifying undo.
	 * @param editor
	 *            the editor whose selected objects are aligned.
	 */
	public static void alignObjectsByBottomNoRevelsal(Editor editor) {
		// The first selected item is the anchor and never moves. Each other item's location y is
		// shifted so its bottom matches the anchor's. With fewer than two selected items nothing
		// moves.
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
				// Both corners are mapped into the drawn root's coordinates, where y may be
				// flipped, so the smaller mapped y is the bottom. Example: corners map to y=5 and
				// y=2, so the bottom is 2. With an anchor bottom of 0, location y changes by -2.
				double miny = (mins[1]<maxs[1]) ? mins[1]:maxs[1];
				if (first){
					y=miny;
					first=false;
				} else {
					double dy=y - miny;
					val.setValStr(val.getVal()+dy);
				}
			}
		}
	}
	
}
