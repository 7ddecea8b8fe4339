/*
 * Builder that creates its toolbar for the given editor at construction and returns that same
 * instance from getEditor3DToolBar. Only the reset-view step makes a tool; every other step
 * returns null.
 */
package com.melrivel.viewer3D.modular.toolbar.builders;

import com.melrivel.viewer3D.modular.Editor3D;
import com.melrivel.viewer3D.modular.Editor3DTool;
import com.melrivel.viewer3D.modular.Editor3DToolBar;
import com.melrivel.viewer3D.modular.toolbar.tools.Editor3DResetViewTool;

public class WIEditor3DToolBarBuilder implements Editor3DToolBarBuilder
{
	private final Editor3DToolBar toolBar;
	
	public WIEditor3DToolBarBuilder( Editor3D editor)
	{
		toolBar = new Editor3DToolBar(editor);
	}
	
	@Override
	public Editor3DTool buildResetViewButton()
	{
		// Builds a new reset-view tool on each call, using the editor held by the toolbar.
		return new Editor3DResetViewTool( toolBar.getEditor() );
	}
	
	@Override
	public Editor3DTool buildBendFlatButton()
	{
		return null;
	}

	@Override
	public Editor3DTool buildPickFaceButton()
	{
		return null;
	}

	@Override
	public Editor3DTool buildShowPartTreeButton()
	{
		return null;
	}

	@Override
	public Editor3DTool buildSnapToViewButton()
	{
		return null;
	}
	
	@Override
	public Editor3DTool buildFaceToFrontButton()
	{
		return null;
	}

	@Override
	public Editor3DToolBar getEditor3DToolBar()
	{
		return toolBar;
	}

}
