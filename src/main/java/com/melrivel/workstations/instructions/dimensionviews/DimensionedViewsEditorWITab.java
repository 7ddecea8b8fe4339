/*
 * Holds one DimensionedViewEditorWITab per DimensionedViewEditor in a map and shows, inside an
 * inner JTabbedPane, only the tabs whose drawn DimensionedView is flagged selected. Construction
 * builds the map, then creates the tabbed pane, fills it and adds it. resetComponent rebuilds the
 * map with new tabs, and onViewSelectionChanged rebuilds the visible tabs from the current flags.
 * Editor lookups scan the map's keys.
 */
package com.melrivel.workstations.instructions.dimensionviews;

import com.melrivel.logger.Logger;
import com.melrivel.things.thing2d.dimensionedviews.DimensionedView;
import com.melrivel.viewer2D.modular.editor.DimensionedViewEditor;
import com.melrivel.workstations.instructions.EditorWITab;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JTabbedPane;

public class DimensionedViewsEditorWITab extends EditorWITab implements DimensionedViewsSelectionChangedListener {

	// -------------------------------------------------------------------------
	// Ivars
	// -------------------------------------------------------------------------

	// Editors
	private Map<DimensionedViewEditor, DimensionedViewEditorWITab> editorToEditorTabMap;

	/**
	 * Created during construction in addDimensionedViewEditorWITabs. resetComponent,
	 * onViewSelectionChanged and addSelectedDimensionedViewEditorWITabs all use it, so none of
	 * them may run before initComponent has finished.
	 */
	private JTabbedPane tabbedPane;

	// -------------------------------------------------------------------------
	// Constructor
	// -------------------------------------------------------------------------

	public DimensionedViewsEditorWITab(
			String title,
			List<DimensionedViewEditor> dimensionedViewEditors) {

		super(title);

		initComponent(dimensionedViewEditors);
	}

	// -------------------------------------------------------------------------
	// Init methods
	// -------------------------------------------------------------------------

	private void initComponent(List<DimensionedViewEditor> dimensionedViewEditors) {

		initDimensionedViewEditorWITabs(dimensionedViewEditors);

		addDimensionedViewEditorWITabs();
	}

	public void resetComponent(List<DimensionedViewEditor> dimensionedViewEditors) {

		// A new map replaces the old one, so the earlier tab objects are dropped and every editor
		// gets a fresh tab titled with its view's display name. An editor listed twice keeps only
		// the last tab made for it.
		editorToEditorTabMap = new HashMap<DimensionedViewEditor, DimensionedViewEditorWITab>();

		for (DimensionedViewEditor editor : dimensionedViewEditors)
			editorToEditorTabMap
					.put(editor, new DimensionedViewEditorWITab(
							editor.getThing2DToDraw().getDisplayName(),
							editor));

		addSelectedDimensionedViewEditorWITabs();

		tabbedPane.revalidate();
		tabbedPane.repaint();
	}

	private void initDimensionedViewEditorWITabs(List<DimensionedViewEditor> dimensionedViewEditors) {

		editorToEditorTabMap = new HashMap<DimensionedViewEditor, DimensionedViewEditorWITab>();

		for (DimensionedViewEditor editor : dimensionedViewEditors)
			editorToEditorTabMap
					.put(editor, new DimensionedViewEditorWITab(
							editor.getThing2DToDraw().getDisplayName(),
							editor));
	}

	private void addDimensionedViewEditorWITabs() {

		tabbedPane = new JTabbedPane();
		
		addSelectedDimensionedViewEditorWITabs();

		add(tabbedPane, BorderLayout.CENTER);

		tabbedPane.revalidate();
		tabbedPane.repaint();
	}

	// -------------------------------------------------------------------------
	// Handle a Selection Changed Event from the selection panel
	// -------------------------------------------------------------------------

	@Override
	public void onViewSelectionChanged() {

		addSelectedDimensionedViewEditorWITabs();

		tabbedPane.revalidate();
		tabbedPane.repaint();
	}

	// -------------------------------------------------------------------------
	// Adds EditorWITabs for selected Views
	// -------------------------------------------------------------------------

	public void addSelectedDimensionedViewEditorWITabs() {

		// All tabs are removed first and then re-added from the flags, so a tab whose view was
		// deselected disappears. Tabs follow HashMap key order, not the order of the editor list
		// passed in.
		tabbedPane.removeAll();

		for (DimensionedViewEditor dimensionedViewEditor : editorToEditorTabMap.keySet()) {

			DimensionedView dimensionedView = dimensionedViewEditor.getThing2DToDraw();
			// The test uses the DimensionedView's own flag, so the model must be updated before
			// this runs for a checkbox change to show.
			if (dimensionedView.isSelected()) {
				DimensionedViewEditorWITab dimensionedViewEditorWITab = editorToEditorTabMap
						.get(dimensionedViewEditor);
				tabbedPane.addTab(
						dimensionedViewEditorWITab.getTitle(),
						dimensionedViewEditorWITab);
			}
		}
	}

	// -------------------------------------------------------------------------
	// Gets
	// -------------------------------------------------------------------------

	public DimensionedViewEditor getDimensionedViewEditorBy(DimensionedView dimensionedView) {

		for (DimensionedViewEditor viewEditor : editorToEditorTabMap.keySet()) {

			// Matches the drawn view with equals. When nothing matches, a debug entry is logged
			// and null is returned, so callers must handle null.
			if (viewEditor.getThing2DToDraw().equals(dimensionedView))
				return viewEditor;
		}

		Logger.getInstance().addEntry("debug",
				"No DimensionedViewEditor with " + dimensionedView);
		return null;
	}

	public List<DimensionedViewEditor> getDimensionedViewEditors() {

		// Returns a new list of the map's keys, so callers can change the list without touching
		// the map. The order is the HashMap's iteration order.
		List<DimensionedViewEditor> dimensionedViewEditors = new ArrayList<DimensionedViewEditor>();
		for (DimensionedViewEditor editor : editorToEditorTabMap.keySet()) {
			dimensionedViewEditors.add(editor);
		}
		return dimensionedViewEditors;
	}
}
