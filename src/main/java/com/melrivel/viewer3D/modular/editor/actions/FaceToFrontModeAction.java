/*
 * Mode action for FACE_TO_FRONT. It sets the rotate-camera icon, the "ToFront" label and a
 * tooltip, and relies on the parent class for the mode-bar call.
 */
package com.melrivel.viewer3D.modular.editor.actions;

import com.melrivel.viewer3D.modular.Editor3D;
import com.melrivel.viewer3D.modular.editor.managers.Editor3DModeManager;

public class FaceToFrontModeAction extends Editor3DModeAction {

	public FaceToFrontModeAction( Editor3D editor )
	{
		super( editor, Editor3DModeManager.MODE.FACE_TO_FRONT );
		initAction();
	}
	
	private void initAction()
	{
		setIcon( "com/melrivel/icons/rotate_camera.png" );
		setName( "ToFront" );
		setShortDescription( "Rotate Face To Front Mode" );
		
	}

}
