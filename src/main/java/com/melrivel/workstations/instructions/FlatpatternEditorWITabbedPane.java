/*
 * An editor pane for flat patterns: the inherited Images tab, then "Edit Flatpattern" holding the
 * instruction's editor, then "Edit 3D View" only when the instruction has a ViewThing3DEditor. Tab
 * changes reset the 3D editor, stage the image container and then defer to the base class.
 */
package com.melrivel.workstations.instructions;

import com.melrivel.workstations.instructions.viewThing3Ds.ViewThing3DEditorWITab;

public class FlatpatternEditorWITabbedPane extends EditorWITabbedPane {
	private ViewThing3DEditorWITab viewThing3DEditorWITab;

	public FlatpatternEditorWITabbedPane(FlatpatternEditorWorkInstruction editorWI, WorkInstructionPanelViewer viewer) {
		super(editorWI, viewer);
		// Tabs are added after the super constructor, keeping Images at index 0.
		initEditorWITabs();
	}
	
	private void initEditorWITabs() {
		addFlatpatternEditorTab();
		addViewThing3DEditorTab();
	}

	private void addFlatpatternEditorTab() {
		editorTab = new EditorWITab("Edit Flatpattern", editorWI.getEditor());
		addTab(editorTab.getTitle(), editorTab);
	}

	private void addViewThing3DEditorTab() {
		// Whether the 3D tab exists depends only on the instruction having a 3D editor at
		// construction time.
		if (getEditorWI().hasViewThing3DEditor()) {
			viewThing3DEditorWITab = new ViewThing3DEditorWITab("Edit 3D View", getEditorWI().getViewThing3DEditor());
			addTab("Edit 3D View", viewThing3DEditorWITab);
		}
	}
	
	public void updateEditorTabs() {
		super.updateEditorTabs();
		if (hasViewThing3DEditorWITab()) {
			// Re-attaches the same 3D editor as the tab's content after an instruction change.
			viewThing3DEditorWITab.setComponent(viewThing3DEditorWITab.getViewThing3DEditor());
		}
	}
	
	protected void processTabChange() {
		if (hasViewThing3DEditorWITab()) {
				viewThing3DEditorWITab.getViewThing3DEditor().onResetView();
				viewThing3DEditorWITab.getViewThing3DEditor().setMoveMode();
			}
		// Staged before super.processTabChange, whose updateTabs re-fetches the container's
		// component.
		editorWI.getImageWIContainer().stageComponentForUpdate();
		super.processTabChange();
	}
	
	@Override
	public FlatpatternEditorWorkInstruction getEditorWI() {
		// The cast holds because the constructor accepts only a FlatpatternEditorWorkInstruction.
		return (FlatpatternEditorWorkInstruction) editorWI;
	}

	public boolean hasViewThing3DEditorWITab() {
		return viewThing3DEditorWITab != null;
	}
}
