/*
 * Groups the alignment tools as a two-row button array for the editor.
 */
package com.melrivel.viewer2D.modular.editor.toolbar.groupTools;

import com.melrivel.viewer2D.modular.editor.Editor;
import com.melrivel.viewer2D.modular.editor.toolbar.ButtonArrayPanelTool;
import com.melrivel.viewer2D.modular.editor.toolbar.Tool;

public class AlignmentToolBar extends ButtonArrayPanelTool {

	public AlignmentToolBar (Editor thedit){

		// The first row holds the vertical-axis tools, from origin through top and centre to
		// bottom, and the second row holds the horizontal-axis ones.
		super ("Alignment",thedit,
		new Tool [][]{
				{
				new AlignOriginVerticallyTool(thedit),
				new AlignTopTool(thedit),
				new AlignCenterVerticalTool(thedit),
				new AlignBottomTool(thedit)
				},{
				new AlignOriginHorizontallyTool(thedit),
				new AlignLeftTool(thedit),
				new AlignCenterHorizontalTool(thedit),
				new AlignRightTool(thedit)
				}
		});
			
	}
	
}
