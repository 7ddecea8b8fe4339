/*
 * Builds a WIPartEditor with no parent viewer and with no mode, status, context or tool bars. It
 * keeps the base class's canvas, mode manager and event router, so the editor still renders and
 * handles input.
 */
package com.melrivel.viewer3D.modular.editor.builders;

import com.melrivel.viewer3D.modular.Editor3DContextBar;
import com.melrivel.viewer3D.modular.Editor3DModeBar;
import com.melrivel.viewer3D.modular.Editor3DStatusBar;
import com.melrivel.viewer3D.modular.Editor3DToolBar;
import com.melrivel.viewer3D.modular.WIPartEditor;

public class WIPartEditorViewPointBuilder extends WIEditor3DBuilder
{
	public WIPartEditorViewPointBuilder()
	{
		// The editor gets no parent viewer.
		super(new WIPartEditor(null));
	}

	/**
	 * A null mode bar makes the director skip the toggle listener and the initial mode selection.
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
