/*
 * A tabbed pane that pairs an "Images" tab, which shows the image container of an
 * EditorWorkInstruction, with editor tabs that subclasses add after this constructor returns and
 * that must set editorTab. When the user selects a tab, onStateChanged records the index. On the
 * first change only, it fires the editor's draw-changed listeners if the editor has undo history.
 * It then calls processTabChange, which resets the editor to move mode and re-fetches each tab's
 * component through updateTabs.
 */
package com.melrivel.workstations.instructions;

import com.melrivel.userusage.UserUsageEventHandler;
import com.melrivel.viewer2D.modular.editor.Editor;

import java.awt.Dimension;

import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public abstract class EditorWITabbedPane extends JTabbedPane {
	protected final EditorWorkInstruction editorWI;
	protected final WorkInstructionPanelViewer viewer;
	protected int currentDisplayedTabIndex;
	protected boolean firstTimeTabbedChanged;
	protected EditorWITab editorTab;
	protected EditorWITab imageWIContainerTab;

	/**
	 * Both listeners are registered after the Images tab is added, so the automatic selection of
	 * the first tab in an empty pane does not run onStateChanged, whose updateTabs needs
	 * editorTab, set only by the subclass afterwards.
	 */
	public EditorWITabbedPane(EditorWorkInstruction editorWI, WorkInstructionPanelViewer viewer) {
		this.editorWI = editorWI;
		this.viewer = viewer;
		currentDisplayedTabIndex = 0;
		firstTimeTabbedChanged = true;
		addImageWIContainerTab();
		setVisible(true);
		addChangeListener(new ChangeListener() {
			@Override
			public void stateChanged(ChangeEvent e) {
				onStateChanged();
			}
		});
		addChangeListener(new UserUsageEventHandler());
	}
	
	@Override
	public Dimension getMinimumSize() {
		// A zero minimum size lets the enclosing layout shrink the pane to any size.
		return new Dimension(0,0);
	}
	
	private void addImageWIContainerTab() {
		imageWIContainerTab = new EditorWITab("Images", editorWI.getImageWIContainer().getComponent(viewer));
		addTab(imageWIContainerTab.getTitle(), imageWIContainerTab);
	}
	
	private void onStateChanged() {
		currentDisplayedTabIndex = getSelectedIndex();
		// Runs once per pane: the flag is cleared after the first selection change.
		if (firstTimeTabbedChanged) {
			Editor editor = editorWI.getEditor();
			if (editor.getUndoManager().hasHistory()) {
				editor.fireThing2DToDrawChangedListeners();
			}
			firstTimeTabbedChanged = false;
		}
		processTabChange();
	}

	protected void processTabChange() {
		String activeLabel = getTitleAt(getSelectedIndex());
		// Title match ignores case, so only the tab titled "Images" replays undo history and
		// notifies the viewer.
		if (activeLabel.equalsIgnoreCase("Images")) {
			editorWI.applyUndoHistory();
			viewer.firePostDisplayedInstructionChangedListeners();
		}
		editorWI.getEditor().onResetView();
		editorWI.getEditor().setMoveMode();
		updateTabs();
	}
	
	public void updateTabs() {
		updateEditorTabs();
		updateImageWIContainerTab();
	}

	public void updateEditorTabs() {
		// editorTab is null until a subclass assigns it, so this fails if called before the
		// subclass adds its editor tab.
		editorTab.setComponent(editorWI.getEditor());
	}
	
	private void updateImageWIContainerTab() {
		imageWIContainerTab.setComponent(editorWI.getImageWIContainer().getComponent(viewer));
	}
	
	public abstract EditorWorkInstruction getEditorWI();
	
	public WorkInstructionPanelViewer getViewer() {
		return viewer;
	}
	
	public String getDisplayedTitle() {
		// Uses the index stored by the last selection change, or 0 (the Images tab) if the
		// selection has never changed.
		return getTitleAt(currentDisplayedTabIndex);
	}
}
