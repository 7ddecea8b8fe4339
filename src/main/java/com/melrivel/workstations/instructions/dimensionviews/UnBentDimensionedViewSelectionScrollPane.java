/*
 * Fills the inherited selectionPanel with an unbent view panel, puts it in the viewport, and only
 * then has it build its components from the tabbed pane.
 */
package com.melrivel.workstations.instructions.dimensionviews;

/**
 * Scroll pane holding the unbent views to choose from.
 */
public class UnBentDimensionedViewSelectionScrollPane extends DimensionedViewSelectionScrollPane {

	public UnBentDimensionedViewSelectionScrollPane(DimensionedViewsEditorWITabbedPane editorWITabbedPane) {

		super(editorWITabbedPane);

		selectionPanel = new UnBentDimensionedViewSelectionPanel();
		// the panel reads its parent's width to lay out its views, so it goes in the viewport first
		setViewportView(selectionPanel);
		selectionPanel.addComponents(editorWITabbedPane);
	}
}
