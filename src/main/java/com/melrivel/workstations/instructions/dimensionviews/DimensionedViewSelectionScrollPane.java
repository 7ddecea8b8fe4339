/*
 * Wraps a DimensionedViewSelectionPanel in a scroll pane that shows each scrollbar only when
 * needed, and forwards the selected and unselected view queries to that panel.
 */
package com.melrivel.workstations.instructions.dimensionviews;

import com.melrivel.things.thing2d.dimensionedviews.DimensionedView;

import java.util.List;

import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;

public abstract class DimensionedViewSelectionScrollPane extends JScrollPane {

	// -------------------------------------------------------------------------
	// IVARS
	// -------------------------------------------------------------------------

	protected DimensionedViewSelectionPanel selectionPanel;	

	// -------------------------------------------------------------------------
	// CTR
	// -------------------------------------------------------------------------

	public DimensionedViewSelectionScrollPane(DimensionedViewsEditorWITabbedPane editorWITabbedPane) {

		super();		

		setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
		setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		setVisible(true);
	}

	// -------------------------------------------------------------------------
	// PUBLIC METHODS
	// -------------------------------------------------------------------------

	public List<DimensionedView> getSelectedViews() {

		// selectionPanel is not assigned in this class, so it must be set before either query is
		// called or the call throws a NullPointerException. Each query returns a new list built by
		// the panel in its panel order.
		return selectionPanel.getSelectedViews();
	}	

	public List<DimensionedView> getUnSelectedViews() {

		return selectionPanel.getUnSelectedViews();
	}
}
