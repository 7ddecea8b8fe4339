/*
 * Drives an Editor3DToolBarBuilder: makeToolBar asks it for five tools, then adds them to the
 * builder's own toolbar in a fixed order.
 */
package com.melrivel.viewer3D.modular.toolbar.builders;

import com.melrivel.viewer3D.modular.Editor3DTool;
import com.melrivel.viewer3D.modular.Editor3DToolBar;

public class Editor3DToolBarDirector
{
	public Editor3DToolBarBuilder builder;
	
	public Editor3DToolBarDirector( Editor3DToolBarBuilder builder )
	{
		this.builder = builder;
	}
	
	public void makeToolBar()
	{
		// this is boring, but it allows us to control which tools go in and what order they show up in
		Editor3DTool bendFlatButton = builder.buildBendFlatButton();
		Editor3DTool pickFaceButton = builder.buildPickFaceButton();
		Editor3DTool resetViewButton = builder.buildResetViewButton();
		Editor3DTool showPartTreeButton = builder.buildShowPartTreeButton();
		Editor3DTool snapToViewButton = builder.buildSnapToViewButton();
		
		// All five tools are built before the toolbar is fetched, and the builder's face-to-front
		// step is not used. Each step's result, null included, goes to addTool unchanged.
		Editor3DToolBar toolBar = getToolBar();
		toolBar.addTool( bendFlatButton );
		toolBar.addTool( pickFaceButton );
		toolBar.addTool( resetViewButton );
		toolBar.addTool( showPartTreeButton);
		toolBar.addTool( snapToViewButton );
	}
	
	public Editor3DToolBar getToolBar()
	{
		return builder.getEditor3DToolBar();
	}
}
