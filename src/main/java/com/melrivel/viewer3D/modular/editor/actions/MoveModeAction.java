/*
 * Mode action for MOVE. It sets the move icon, the "Move" label and a tooltip, and inherits the
 * mode-bar forwarding from its parent.
 */
package com.melrivel.viewer3D.modular.editor.actions;

import com.melrivel.viewer3D.modular.Editor3D;
import com.melrivel.viewer3D.modular.editor.managers.Editor3DModeManager;

public class MoveModeAction extends Editor3DModeAction {

	public MoveModeAction( Editor3D editor )
	{
		super( editor, Editor3DModeManager.MODE.MOVE );
		initAction();
	}
	
	private void initAction()
	{
		setIcon( "com/melrivel/icons/move.png" );
		setName( "Move" );
		setShortDescription( "Move Mode" );
	}

}
