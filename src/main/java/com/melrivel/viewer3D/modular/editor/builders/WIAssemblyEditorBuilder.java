/*
 * Builds a WIAssemblyEditor from the shared WIEditor3DBuilder steps, but with no toolbar. Its
 * context bar comes from WIAssemblyEditorContextBarBuilder, the same builder the base class uses.
 */
package com.melrivel.viewer3D.modular.editor.builders;

import com.melrivel.viewer3D.modular.Editor3DContextBar;
import com.melrivel.viewer3D.modular.Editor3DToolBar;
import com.melrivel.viewer3D.modular.Viewer3DParent;
import com.melrivel.viewer3D.modular.WIAssemblyEditor;
import com.melrivel.viewer3D.modular.editor.contextbar.builders.Editor3DContextBarDirector;
import com.melrivel.viewer3D.modular.editor.contextbar.builders.WIAssemblyEditorContextBarBuilder;

public class WIAssemblyEditorBuilder extends WIEditor3DBuilder
{
	public WIAssemblyEditorBuilder(Viewer3DParent viewer3D)
	{
		// The editor is created before the base constructor stores it, and it receives the parent
		// viewer.
		super(new WIAssemblyEditor(viewer3D));
	}

	
	public Editor3DContextBar buildContextBar()
	{
		WIAssemblyEditorContextBarBuilder builder = new WIAssemblyEditorContextBarBuilder(this.getEditor());
		Editor3DContextBarDirector director = new Editor3DContextBarDirector(builder);
		director.makeContextBar();
		return director.getContextBar();
	}


	/**
	 * Returning null here replaces the base class's WI toolbar, so this editor has none.
	 */
	@Override
	public Editor3DToolBar buildToolBar()
	{
		return null;
	}
	
	
	
}
