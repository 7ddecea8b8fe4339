/*
 * Plain editor action, not a mode action, that returns the canvas camera to the editor's default
 * viewpoint each time it is fired.
 */
package com.melrivel.viewer3D.modular.editor.actions;

import com.melrivel.viewer3D.modular.Editor3D;

import java.awt.event.ActionEvent;

public class ResetViewPointAction extends Editor3DAction {
	
	public ResetViewPointAction( Editor3D editor )
	{
		super( editor );
		initAction();
	}
	
	private void initAction()
	{
		setIcon( "com/melrivel/icons/reset-view.png" );
		this.setEnabled( true );
		setName( "Reset View" );
		setShortDescription( "Reset the View to Original" );
	}

	@Override
	public void actionPerformed( ActionEvent e )
	{
		// The default viewpoint is read from the editor at the moment the action fires, so the
		// reset always uses its current value.
		editor.getCanvas().resetView( editor.getDefaultViewPoint() );
	}
}
