/*
 * Callback telling a mode toggle that some toggle button was activated with a given mode, so peers
 * can update their own selection.
 */
package com.melrivel.viewer3D.modular.modebar.tools;

import com.melrivel.viewer.DesignerToggleButton;
import com.melrivel.viewer3D.modular.editor.managers.Editor3DModeManager;

public interface ModeToggleActionListener
{
	public void onModeToggleAction(DesignerToggleButton modeToggle, Editor3DModeManager.MODE newMode);
}
