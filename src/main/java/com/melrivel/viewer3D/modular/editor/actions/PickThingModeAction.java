/*
 * Mode action for PICK_THING, shown as "Edit Face". It shares its icon with the sub-assembly pick
 * action and has its own label and tooltip.
 */
package com.melrivel.viewer3D.modular.editor.actions;

import com.melrivel.viewer3D.modular.Editor3D;
import com.melrivel.viewer3D.modular.editor.managers.Editor3DModeManager;

public class PickThingModeAction extends Editor3DModeAction {

	public PickThingModeAction( Editor3D editor )
	{
		super( editor, Editor3DModeManager.MODE.PICK_THING );
		initAction();
	}
	
	private void initAction()
	{
		setIcon( "com/melrivel/icons/edit-face.png" );
		setName( "Edit Face" );
		setShortDescription( "Select a face to edit" );
	}

}
