/*
 * Action tied to one editor mode. When it is fired from a DesignerToggleButton, it passes that
 * button and its mode to the editor's mode bar, which handles the switch.
 */
package com.melrivel.viewer3D.modular.editor.actions;

import com.melrivel.viewer.DesignerToggleButton;
import com.melrivel.viewer3D.modular.Editor3D;
import com.melrivel.viewer3D.modular.editor.managers.Editor3DModeManager;

import java.awt.event.ActionEvent;

abstract public class Editor3DModeAction extends Editor3DAction {

	final Editor3DModeManager.MODE mode;

	public Editor3DModeAction( Editor3D editor, Editor3DModeManager.MODE mode )
	{
		super( editor );
		this.mode = mode;
	}

	@Override
	public void actionPerformed( ActionEvent e )
	{
		// This forwards only when the event comes from a DesignerToggleButton; the same action
		// fired by a menu item or a key binding does nothing.
		if ( e.getSource() instanceof DesignerToggleButton )
			editor.getModeBar().fireModeToggleActionListener( ( DesignerToggleButton ) e.getSource(), this.mode );
	}
	
	public Editor3DModeManager.MODE getMode()
	{
		return mode;
	}

}
