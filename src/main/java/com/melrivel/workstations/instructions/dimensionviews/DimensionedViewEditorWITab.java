/*
 * Wraps a DimensionedViewEditor in an EditorWITab titled by the caller, passing the editor to the
 * superclass and also keeping it in a typed field.
 */
package com.melrivel.workstations.instructions.dimensionviews;

import com.melrivel.viewer2D.modular.editor.DimensionedViewEditor;
import com.melrivel.workstations.instructions.EditorWITab;

public class DimensionedViewEditorWITab extends EditorWITab {

	// -------------------------------------------------------------------------
	// Ivars
	// -------------------------------------------------------------------------

	// Editor
	private final DimensionedViewEditor dimensionedViewEditor;

	// -------------------------------------------------------------------------
	// Constructor
	// -------------------------------------------------------------------------

	public DimensionedViewEditorWITab(
			String title,
			DimensionedViewEditor dimensionedViewEditor) {

		super(title, dimensionedViewEditor);
		// The same editor passed to super is kept here so getDimensionedViewEditor can return it
		// as a DimensionedViewEditor without a cast.
		this.dimensionedViewEditor = dimensionedViewEditor;
	}

	public DimensionedViewEditor getDimensionedViewEditor() {
		return dimensionedViewEditor;
	}
}
