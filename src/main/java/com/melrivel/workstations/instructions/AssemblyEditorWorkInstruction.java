/*
 * Wraps a 3D editor as a work instruction whose editor is handled as a WIAssemblyEditor. The first
 * constructor builds the default view point as an isometric view of the editor's rendered thing,
 * and the second takes the view point from the caller.
 */
package com.melrivel.workstations.instructions;

import com.melrivel.things.solids.callout3D.Callout3DMediator;
import com.melrivel.viewer.rendering.camera.ViewPoint;
import com.melrivel.viewer.rendering.camera.ViewPointBuilder;
import com.melrivel.viewer2D.LayerDrawOptions;
import com.melrivel.viewer3D.modular.Editor3D;
import com.melrivel.viewer3D.modular.WIAssemblyEditor;

public class AssemblyEditorWorkInstruction extends Editor3DWorkInstruction
{

	public AssemblyEditorWorkInstruction(Editor3D editor, LayerDrawOptions drawOptions,
										 Callout3DMediator callout3DMediator)
	{
		super(editor, drawOptions, ViewPointBuilder.makeIsometricViewPoint(editor.getThing3DToRender()),
				callout3DMediator);
		
	}
	
	public AssemblyEditorWorkInstruction(Editor3D editor, LayerDrawOptions drawOptions,
			 							 ViewPoint defaultViewPoint, Callout3DMediator callout3DMediator)
	{
		super(editor, drawOptions, defaultViewPoint, callout3DMediator);
	}
	
	@Override
	public WIAssemblyEditor getEditor()
	{
		// The cast throws ClassCastException if the editor is not a WIAssemblyEditor. The
		// superclass constructor calls this method to build its panel.
		return (WIAssemblyEditor) editor;
	}
}
