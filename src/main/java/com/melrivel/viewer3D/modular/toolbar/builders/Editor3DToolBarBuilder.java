/*
 * Builder steps that each produce one toolbar tool, plus access to the toolbar the tools go into.
 * A director decides which steps run and in what order.
 */
package com.melrivel.viewer3D.modular.toolbar.builders;

import com.melrivel.viewer3D.modular.Editor3DTool;
import com.melrivel.viewer3D.modular.Editor3DToolBar;

public interface Editor3DToolBarBuilder
{
	public Editor3DTool buildResetViewButton();

	public Editor3DTool buildBendFlatButton();

	public Editor3DTool buildPickFaceButton();
	
	public Editor3DTool buildShowPartTreeButton();

	public Editor3DTool buildSnapToViewButton();
	
	public Editor3DTool buildFaceToFrontButton();
	
	public Editor3DToolBar getEditor3DToolBar();
}
