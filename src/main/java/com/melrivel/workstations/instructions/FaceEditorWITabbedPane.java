/*
 * An editor pane for faces that adds an "Edit Face" tab after the inherited Images tab, plus an
 * "Edit 3D View" tab when the instruction carries a ViewThing3DEditor. Each tab change first
 * resets the 3D editor, if any, and stages the image container for update, then hands over to the
 * base handling.
 */
package com.melrivel.workstations.instructions;

import com.melrivel.workstations.instructions.viewThing3Ds.ViewThing3DEditorWITab;

public class FaceEditorWITabbedPane extends EditorWITabbedPane {
	private ViewThing3DEditorWITab viewThing3DEditorWITab;

	public FaceEditorWITabbedPane(FaceEditorWorkInstruction editorWI, WorkInstructionPanelViewer viewer) {
		super(editorWI, viewer);
		// Called after the super constructor, so the Images tab stays at index 0 and these tabs
		// follow it.
		initEditorWITabs();
	}

	private void initEditorWITabs() {
		addFaceEditorTab();
		addViewThing3DEditorTab();
	}

	private void addFaceEditorTab() {
		editorTab = new EditorWITab("Edit Face", editorWI.getEditor());
		addTab(editorTab.getTitle(), editorTab);
	}

	private void addViewThing3DEditorTab() {
		if (getEditorWI().hasViewThing3DEditor()) {
			// The 3D tab exists only when the instruction has a 3D editor, so
			// hasViewThing3DEditorWITab mirrors that choice.
			viewThing3DEditorWITab = new ViewThing3DEditorWITab("Edit 3D View", getEditorWI().getViewThing3DEditor());
			addTab("Edit 3D View", viewThing3DEditorWITab);
		}
	}
	
	public void updateEditorTabs() {
		super.updateEditorTabs();
		if (hasViewThing3DEditorWITab()) {
			// Re-sets the tab to the same 3D editor so its content is re-attached after an
			// instruction change.
			viewThing3DEditorWITab.setComponent(viewThing3DEditorWITab.getViewThing3DEditor());
		}
	}
	
	protected void processTabChange() {
		if (hasViewThing3DEditorWITab()) {
				viewThing3DEditorWITab.getViewThing3DEditor().onResetView();
				viewThing3DEditorWITab.getViewThing3DEditor().setMoveMode();
			}
		// Staging happens before the base handling, which re-fetches the container's component in
		// updateTabs.
		editorWI.getImageWIContainer().stageComponentForUpdate();
		super.processTabChange();
	}
	
	public FaceEditorWorkInstruction getEditorWI() {
		return (FaceEditorWorkInstruction) editorWI;
	}

	public boolean hasViewThing3DEditorWITab() {
		return viewThing3DEditorWITab != null;
	}
}
