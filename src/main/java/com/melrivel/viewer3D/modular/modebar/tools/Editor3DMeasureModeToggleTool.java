/*
 * Mode-bar toggle whose inherited toggle button runs a MeasureModeAction. Both updateTool calls do
 * nothing, and it reports a fixed name and the MEASURE_MODE type.
 */
package com.melrivel.viewer3D.modular.modebar.tools;

import com.melrivel.viewer3D.modular.Editor3D;
import com.melrivel.viewer3D.modular.Editor3DToolContainer;
import com.melrivel.viewer3D.modular.editor.actions.MeasureModeAction;
import com.melrivel.viewer3D.modular.editor.modes.Editor3DMode;

public class Editor3DMeasureModeToggleTool extends Editor3DModeToggleTool
{
	public Editor3DMeasureModeToggleTool(Editor3D editor)
	{
		super(editor);
		addToggleButton(new MeasureModeAction(editor));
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
		// Shown only when the editor has a context bar that holds a MEASURE_CONTEXT tool. The null
		// check keeps an editor without a context bar from throwing; the tool is then hidden.
		if( null != editor.getContextBar() && editor.getContextBar().hasTool( Editor3DToolContainer.EDITOR3D_TOOL_TYPE.MEASURE_CONTEXT))
			return true;
		return false;
	}

	@Override
	public String getToolName()
	{
		return "MeasureModeTool";
	}

	@Override
	public Editor3DToolContainer.EDITOR3D_TOOL_TYPE getToolType()
	{
		return Editor3DToolContainer.EDITOR3D_TOOL_TYPE.MEASURE_MODE;
	}
}
