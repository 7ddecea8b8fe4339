/*
 * Builds a WIAssemblyEditor with no parent viewer and with no mode bar, status bar, context bar or
 * toolbar. It keeps the base class's canvas, mode manager and event router.
 */
package com.melrivel.viewer3D.modular.editor.builders;

import com.melrivel.viewer3D.modular.Editor3DContextBar;
import com.melrivel.viewer3D.modular.Editor3DModeBar;
import com.melrivel.viewer3D.modular.Editor3DStatusBar;
import com.melrivel.viewer3D.modular.Editor3DToolBar;
import com.melrivel.viewer3D.modular.WIAssemblyEditor;

public class WIAssemblyEditorViewPointBuilder extends WIEditor3DBuilder
{
	public WIAssemblyEditorViewPointBuilder()
	{
		// No parent viewer is given to the editor.
		super(new WIAssemblyEditor(null));
	}

	/**
	 * With no mode bar, the director adds no toggle listener and selects no initial mode.
	 */
	@Override
	public Editor3DModeBar buildModeBar()
	{
		return null;
	}

	@Override
	public Editor3DStatusBar buildStatusBar()
	{
		return null;
	}

	@Override
	public Editor3DContextBar buildContextBar()
	{
		return null;
	}

	@Override
	public Editor3DToolBar buildToolBar()
	{
		return null;
	}
}
