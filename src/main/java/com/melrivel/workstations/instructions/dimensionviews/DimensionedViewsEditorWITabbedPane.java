/*
 * Extends the flat-pattern editor tabbed pane with an "Edit Views" tab when the editor work
 * instruction has dimensioned view editors, and keeps the displayed dimensioned-view images in
 * step with view selection. On a selection change it rebuilds the editor tabs, runs
 * processTabChange directly, reapplies the undo history and notifies the viewer. processTabChange
 * removes image items for unselected views from their shared container and adds a
 * FullyBentDimensionedViewImageWI for each selected view that lacks one. It then stages the
 * container for update.
 */
package com.melrivel.workstations.instructions.dimensionviews;

import com.melrivel.things.thing2d.dimensionedviews.DimensionedView;
import com.melrivel.viewer2D.modular.editor.DimensionedViewEditor;
import com.melrivel.workstations.instructions.FlatpatternEditorWITabbedPane;
import com.melrivel.workstations.instructions.WorkInstructionContainer;
import com.melrivel.workstations.instructions.WorkInstructionPanelViewer;

import java.util.List;

public abstract class DimensionedViewsEditorWITabbedPane extends FlatpatternEditorWITabbedPane implements DimensionedViewsSelectionChangedListener {

	// -------------------------------------------------------------------------
	// IVARS
	// -------------------------------------------------------------------------

	protected DimensionedViewsEditorWITab dimensionedViewsEditorWITab;

	// -------------------------------------------------------------------------
	// CONSTRUCTORS
	// -------------------------------------------------------------------------

	public DimensionedViewsEditorWITabbedPane(
			DimensionedViewsEditorWorkInstruction editorWI,
			WorkInstructionPanelViewer viewer) {

		super(editorWI, viewer);
		initDimensionedViewEditorWITab();
	}

	// -------------------------------------------------------------------------
	// INIT METHODS
	// -------------------------------------------------------------------------

	private void initDimensionedViewEditorWITab() {

		addDimensionedViewsEditorTab();
	}

	private void addDimensionedViewsEditorTab() {

		// With no dimensioned view editors, no tab is made and the field stays null. That makes
		// onViewSelectionChanged a no-op and limits processTabChange to the superclass call.
		if (getEditorWI().hasDimensionedViewEditors()) {

			dimensionedViewsEditorWITab = new DimensionedViewsEditorWITab(
					"Edit Views",
					getEditorWI().getDimensionedViewEditors());

			addTab(dimensionedViewsEditorWITab.getTitle(),
					dimensionedViewsEditorWITab);
		}
	}

	// -------------------------------------------------------------------------
	// PUBLIC METHODS
	// -------------------------------------------------------------------------
	
	public abstract boolean hasUnBentViews();

	@Override
	public void onViewSelectionChanged() {

		if (dimensionedViewsEditorWITab != null) {
			dimensionedViewsEditorWITab.onViewSelectionChanged();

			// Since the tab doesn't change, we need to handle it specifically
			processTabChange();
			editorWI.applyUndoHistory();

			viewer.firePostDisplayedInstructionChangedListeners();
		}
	}

	@Override
	abstract public DimensionedViewsEditorWorkInstruction getEditorWI();

	@Override
	public void processTabChange() {

		if (dimensionedViewsEditorWITab != null) {
			List<DimensionedView> selectedViews = getSelectedViews();
			// The cast only widens the element type for reading; nothing is added to this list.
			List<DimensionedViewImageWI> dimensionedViewImageWIs = (List<DimensionedViewImageWI>) getDimensionedImageWIs();
			// The container is taken from the first image item, so the list must be non-empty or
			// get(0) throws. Every removal and addition below goes through this one container.
			WorkInstructionContainer dimensionedViewContainer = dimensionedViewImageWIs.get(0).getParentInstruction();
			// remove unselected views
			for (DimensionedViewImageWI dimensionedViewImageWI : dimensionedViewImageWIs) {

				// test the model of the drawable
				if (!dimensionedViewImageWI.getDimensionedView().isSelected()) {
					// Selection here is read from the DimensionedView's flag. The item is removed
					// both from the container's item list and from its Swing parent.
					dimensionedViewContainer
							.removeWorkInstructionItem(dimensionedViewImageWI);
					dimensionedViewImageWI.removeFromParent();
				}
			}
			// add back newly selected views
			if (selectedViews.size() > 0) {

				for (DimensionedView selectedView : selectedViews) {

					boolean present = false;

					for (DimensionedViewImageWI dimensionedViewImageWI : dimensionedViewImageWIs) {

						// Identity comparison: a selected view counts as present only if an image
						// item holds that exact object.
						if (dimensionedViewImageWI.getDimensionedView() == selectedView) {
							present = true;
							break;
						}
					}

					if (!present)
						reAddSelectedView(selectedView, dimensionedViewContainer);
				}
			}

			// Since the structure of the WorkInstructionContainer has changed,
			// stage it for a component update before the next paint.
			editorWI.getImageWIContainer().stageComponentForUpdate();
		}

		// The superclass handling runs on every call, whether or not the views tab exists.
		super.processTabChange();
	}

	// -------------------------------------------------------------------------
	// HELPER METHODS
	// -------------------------------------------------------------------------

	private void reAddSelectedView(
			DimensionedView selectedView,
			WorkInstructionContainer dimensionedViewContainer) {

		DimensionedViewEditor viewEditor = dimensionedViewsEditorWITab.
				getDimensionedViewEditorBy(selectedView);
		// The editor for the view is reset before a new FullyBentDimensionedViewImageWI wraps it
		// with the editor work instruction's draw options. That item is appended to the shared
		// container.
		viewEditor.onResetView();
		DimensionedViewImageWI dimensionedViewImageWI = 
				new FullyBentDimensionedViewImageWI(viewEditor, editorWI.getDrawOptions());
		dimensionedViewContainer.addWorkInstructionItem(dimensionedViewImageWI);
	}

 	/**
 	 * Subclasses supply the views to show, and processTabChange adds an image item for each one
 	 * that has none.
 	 */
 	protected abstract List<DimensionedView> getSelectedViews();

	protected abstract List<? extends DimensionedViewImageWI> getDimensionedImageWIs();
}
