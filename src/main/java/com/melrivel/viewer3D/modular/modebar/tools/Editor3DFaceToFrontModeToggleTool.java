/*
 * Mode-bar toggle whose inherited toggle button runs a FaceToFrontModeAction when pressed. The
 * tool is always visible and ignores both updateTool calls. It reports a fixed name and the
 * FACE_TO_FRONT_MODE type, so the tool container can identify it.
 */
package com.melrivel.viewer3D.modular.modebar.tools;

import com.melrivel.viewer3D.modular.Editor3D;
import com.melrivel.viewer3D.modular.Editor3DToolContainer;
import com.melrivel.viewer3D.modular.editor.actions.FaceToFrontModeAction;
import com.melrivel.viewer3D.modular.editor.modes.Editor3DMode;

public class Editor3DFaceToFrontModeToggleTool extends Editor3DModeToggleTool
{
	public Editor3DFaceToFrontModeToggleTool(Editor3D editor)
	{
		super(editor);
		addToggleButton(new FaceToFrontModeAction(editor));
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
		return "FaceToFrontModeToggleTool";
	}

	@Override
	public Editor3DToolContainer.EDITOR3D_TOOL_TYPE getToolType()
	{
		return Editor3DToolContainer.EDITOR3D_TOOL_TYPE.FACE_TO_FRONT_MODE;
	}
}
