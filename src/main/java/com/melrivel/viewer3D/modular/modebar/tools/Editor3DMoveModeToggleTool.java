/*
 * Mode-bar toggle whose inherited toggle button runs a MoveModeAction. It is always visible and
 * both updateTool calls do nothing. It reports a fixed name and the MOVE_MODE type, so the tool
 * container can identify it.
 */
package com.melrivel.viewer3D.modular.modebar.tools;

import com.melrivel.viewer3D.modular.Editor3D;
import com.melrivel.viewer3D.modular.Editor3DToolContainer;
import com.melrivel.viewer3D.modular.editor.actions.MoveModeAction;
import com.melrivel.viewer3D.modular.editor.modes.Editor3DMode;

public class Editor3DMoveModeToggleTool extends Editor3DModeToggleTool
{
	public Editor3DMoveModeToggleTool(Editor3D editor)
	{
		super(editor);
		addToggleButton(new MoveModeAction(editor));
	}
	
	@Override
	public void updateTool()
	{}

	@Override
	public void updateTool(Editor3DMode newMode)
	{}

	@Override
	public boolean isToolVisible()
	{
		return true;
	}

	@Override
	public String getToolName()
	{
		return "MoveModeTool";
	}

	@Override
	public Editor3DToolContainer.EDITOR3D_TOOL_TYPE getToolType()
	{
		return Editor3DToolContainer.EDITOR3D_TOOL_TYPE.MOVE_MODE;
	}

}
