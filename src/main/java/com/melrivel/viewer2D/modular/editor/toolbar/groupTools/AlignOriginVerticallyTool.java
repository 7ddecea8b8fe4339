/*
 * Sets the Y location value of each selected thing to that of the first selected thing. The values
 * are copied directly, without converting between frames. Every selected thing is
 * placement-checked in the same loop, and true is returned if any check reported a problem.
 */
package com.melrivel.viewer2D.modular.editor.toolbar.groupTools;

import com.melrivel.designcheck.thing2d.Thing2DDesignChecker;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.viewer2D.modular.editor.Editor;

public class AlignOriginVerticallyTool extends GroupingPositionTool {

	public AlignOriginVerticallyTool(Editor editor) {
		this(editor, true);
	}

	/**
	 * 
	 * @param editor
	 *            the editor to which this component belongs.
	 */
	public AlignOriginVerticallyTool(Editor editor, boolean autoUpdate) {
		super("", editor, autoUpdate);
		setIcon("/com/melrivel/icons/align_origin_vertical.png");
		getComponent().setToolTipText("Align Origins of Objects Vertically");
	}
	
	/**
	 * Using the selection manager, move the selected objects to align their Vertical alignment
	 */
	public boolean onButton() {
		Thing2D root = editor.getThing2DToDraw();
		boolean first = true;
		double y=0;
		boolean badMove = false;
		// With fewer than two selected things, no value changes and the method returns false.
		if (getSelectionManager().hasAtLeast2SelectedThing2Ds()){
			for (Thing2D t : getSelectionManager().getSelectedThing2Ds()){
				if (first){
					y = t.getAttach2D().getLocation().getY().getVal();
					first=false;
				} else {
					// Later things take the first thing's raw Y number, which is interpreted in
					// their own frame.
					t.getAttach2D().getLocation().getY().setValStr(y);
				}
				// The flag is set but the loop does not stop, so every thing gets checked.
				if (!Thing2DDesignChecker.doInteractivePlacementCheckOnOneThing2D(root, t, false).isEmpty()) {
					badMove = true;
				}
			}
		}	
		return badMove;
	}
}
