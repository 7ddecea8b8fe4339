/*
 * Mode action for PICK_SUB_ASSEMBLY. It uses the same edit-face icon as the pick-thing action, so
 * the two buttons are told apart by their label and tooltip.
 */
package com.melrivel.viewer3D.modular.editor.actions;

import com.melrivel.viewer3D.modular.Editor3D;
import com.melrivel.viewer3D.modular.editor.managers.Editor3DModeManager;

public class PickSubAssemAction extends Editor3DModeAction {

	public PickSubAssemAction( Editor3D editor )
	{
		super( editor, Editor3DModeManager.MODE.PICK_SUB_ASSEMBLY );
		initAction();
	}
	
	private void initAction()
	{
		setIcon( "com/melrivel/icons/edit-face.png" );
		setName( "Sub-Assembly" );
		setShortDescription( "Please click on the face that is the mating face" );
	}

}
