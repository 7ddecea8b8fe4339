/*
 * Builds a WIPartEditor with all the shared WIEditor3DBuilder parts, and narrows getEditor so it
 * returns that type.
 */
package com.melrivel.viewer3D.modular.editor.builders;

import com.melrivel.viewer3D.modular.Viewer3DParent;
import com.melrivel.viewer3D.modular.WIPartEditor;

public class WIPartEditorBuilder extends WIEditor3DBuilder
{
	public WIPartEditorBuilder(Viewer3DParent viewer3D)
	{
		super(new WIPartEditor(viewer3D));
	}

	public WIPartEditor getEditor()
	{
		// The cast holds because the constructor always passes a WIPartEditor to the base class.
		return (WIPartEditor)super.getEditor();
	}
}
