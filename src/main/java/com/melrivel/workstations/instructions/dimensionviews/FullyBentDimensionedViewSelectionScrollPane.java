/*
 * Fills the inherited selectionPanel with a fully bent view panel, puts it in the viewport, and
 * only then has it build its components from the tabbed pane.
 */
package com.melrivel.workstations.instructions.dimensionviews;

/**
 * Scroll pane holding the fully bent views to choose from.
 */
public class FullyBentDimensionedViewSelectionScrollPane extends DimensionedViewSelectionScrollPane {

	public FullyBentDimensionedViewSelectionScrollPane(DimensionedViewsEditorWITabbedPane editorWITabbedPane) {

		super(editorWITabbedPane);

		selectionPanel = new FullyBentDimensionedViewSelectionPanel();
		// the panel reads its parent's width to lay out its views, so it goes in the viewport first
		setViewportView(selectionPanel);
		selectionPanel.addComponents(editorWITabbedPane);
	}
}
