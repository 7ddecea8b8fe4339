/*
 * Base Swing action for the 3D editor. It holds the editor and provides protected setters that
 * store the icon, name, tooltip and key bindings in the action's property map, so subclasses only
 * need to supply values and actionPerformed.
 */
package com.melrivel.viewer3D.modular.editor.actions;

import com.melrivel.io.FileHelpers;
import com.melrivel.logger.Logger;
import com.melrivel.viewer3D.modular.Editor3D;

import java.awt.event.ActionEvent;
import java.io.IOException;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.KeyStroke;

abstract public class Editor3DAction extends AbstractAction {

	protected final Editor3D editor;
	
	public Editor3DAction( Editor3D editor )
	{
		this.editor = editor;
	}
	
	/**
	 * Puts the same icon under both SMALL_ICON and LARGE_ICON_KEY, so menu items and toolbar
	 * buttons built from this action both show it.
	 */
	protected void setIcon( String iconPath )
	{
		try
		{
			ImageIcon icon = new ImageIcon( FileHelpers.loadImageFromPath( iconPath ) );
			putValue( Action.SMALL_ICON, icon );
			putValue( Action.LARGE_ICON_KEY, icon );
		}
		catch ( IOException ex )
		{
			// If the image fails to load, the error is logged and no icon is set, so the action
			// stays usable with only its text.
			Logger.getInstance().addEntry( "silly", "failed to load image icon =}" );
		}
	}
	
	protected void setName( String name )
	{
		putValue( Action.NAME, name );
	}
	
	protected void setShortDescription( String shortDescription )
	{
		putValue( Action.SHORT_DESCRIPTION, shortDescription );
	}
	
	protected void setMnemonicKey( int keyEvent )
	{
		// The int key code is autoboxed to an Integer, which is what Swing reads from
		// MNEMONIC_KEY.
		putValue( Action.MNEMONIC_KEY, keyEvent );
	}
	
	protected void setAcceleratedKey( KeyStroke keyStroke )
	{
		putValue( Action.ACCELERATOR_KEY, keyStroke );
	}
	
	public abstract void actionPerformed( ActionEvent e );

}
