/*
 * Mode action for MEASURE, which is the mode where the snap point visibility panel is shown. It
 * sets the ruler icon, label and tooltip.
 */
package com.melrivel.viewer3D.modular.editor.actions;

import com.melrivel.viewer3D.modular.Editor3D;
import com.melrivel.viewer3D.modular.editor.managers.Editor3DModeManager;

public class MeasureModeAction extends Editor3DModeAction {

	public MeasureModeAction( Editor3D editor )
	{
		super( editor, Editor3DModeManager.MODE.MEASURE );
		initAction();
	}
	
	private void initAction()
	{
		setIcon( "com/melrivel/icons/ruler.png" );
		setName( "Measure3D" );
		setShortDescription( "Measure Mode" );
	}

}
