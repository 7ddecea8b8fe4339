/*
 * Declares the build steps Editor3DDirector calls to make an editor's canvas, bars, mode manager
 * and event router, plus access to the editor they are built for. A bar method that returns null
 * leaves that bar out, as the view-point builders do.
 */
package com.melrivel.viewer3D.modular.editor.builders;

import com.melrivel.viewer3D.modular.Editor3D;
import com.melrivel.viewer3D.modular.Editor3DCanvas;
import com.melrivel.viewer3D.modular.Editor3DContextBar;
import com.melrivel.viewer3D.modular.Editor3DEventRouter;
import com.melrivel.viewer3D.modular.Editor3DModeBar;
import com.melrivel.viewer3D.modular.Editor3DStatusBar;
import com.melrivel.viewer3D.modular.Editor3DToolBar;
import com.melrivel.viewer3D.modular.editor.managers.Editor3DModeManager;

public interface Editor3DBuilder
{

	public Editor3DToolBar buildToolBar();
	
	public Editor3DContextBar buildContextBar();
	
	public Editor3DCanvas buildCanvas();

	/**
	 * Implementations read the status, context and mode bars from the editor, so call this only
	 * after they are added.
	 */
	public Editor3DModeManager buildModeManager();
	
	public Editor3DStatusBar buildStatusBar();
	
	/**
	 * Implementations read the mode manager from the editor, so call this after it has been set.
	 */
	public Editor3DEventRouter buildEventRouter();

	public Editor3DModeBar buildModeBar();

	public Editor3D getEditor();

}
