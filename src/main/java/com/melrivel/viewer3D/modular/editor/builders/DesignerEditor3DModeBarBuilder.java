/*
 * Supplies the designer editor's mode toggle tools to the mode bar director: move, measure,
 * sub-assembly pick, face-to-front and pick-thing. Each tool is built for the editor that owns the
 * mode bar under construction, not for the editor passed to the constructor directly. The
 * face-to-front tool is only made when Config reports isMechanicalAdmin.
 */
package com.melrivel.viewer3D.modular.editor.builders;

import com.melrivel.config.Config;
import com.melrivel.viewer3D.modular.Editor3D;
import com.melrivel.viewer3D.modular.modebar.builders.Editor3DModeBarBuilder;
import com.melrivel.viewer3D.modular.modebar.tools.Editor3DFaceToFrontModeToggleTool;
import com.melrivel.viewer3D.modular.modebar.tools.Editor3DMeasureModeToggleTool;
import com.melrivel.viewer3D.modular.modebar.tools.Editor3DModeToggleTool;
import com.melrivel.viewer3D.modular.modebar.tools.Editor3DMoveModeToggleTool;
import com.melrivel.viewer3D.modular.modebar.tools.Editor3DPickThingModeToggleTool;
import com.melrivel.viewer3D.modular.modebar.tools.Editor3DSubAssemblyPickModeToggleTool;

public class DesignerEditor3DModeBarBuilder extends Editor3DModeBarBuilder
{
	
	public DesignerEditor3DModeBarBuilder(Editor3D editor)
	{
		super(editor);
	}

	
	public Editor3DModeToggleTool buildMoveModeToggleButton()
	{
		// The editor is taken from getModeBar(), so the mode bar must already exist in the base
		// builder when these methods are called.
		Editor3DModeToggleTool tool = new Editor3DMoveModeToggleTool(this.getModeBar().getEditor());
		
		return tool;
	}
	
	public Editor3DModeToggleTool buildMeasureModeToggleButton()
	{
		Editor3DModeToggleTool tool = new Editor3DMeasureModeToggleTool(this.getModeBar().getEditor());
		
		return tool;
	}
	
	public Editor3DModeToggleTool buildSubAssemPickModeToggleButton()
	{
		Editor3DModeToggleTool tool = new Editor3DSubAssemblyPickModeToggleTool(this.getModeBar().getEditor());
		
		return tool;
	}
	
	public Editor3DModeToggleTool buildFaceToFrontModeToggleButton()
	{
		// When the flag is off this returns null, so the mode bar gets no face-to-front tool.
		if(Config.Instance().isMechanicalAdmin())
		{
			return new Editor3DFaceToFrontModeToggleTool(this.getModeBar().getEditor());
		}
		return null;
	}
	
	public Editor3DModeToggleTool buildFaceSelectionModeToggleButton()
	{
		// Despite the method name, the tool built here is Editor3DPickThingModeToggleTool.
		Editor3DModeToggleTool tool = new Editor3DPickThingModeToggleTool(this.getModeBar().getEditor());
		
		return tool;
	}
}
