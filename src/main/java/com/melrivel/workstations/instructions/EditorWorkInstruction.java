/*
 * Wraps an Editor and a container of image work instructions behind one tabbed pane, built lazily
 * the first time a viewer asks for it and placed in the centre of a BorderLayout panel. The
 * two-argument constructor subscribes this item to every ImageWorkInstruction in the container, so
 * subclasses react to re-rendered images in onImageWIChanged. When the displayed instruction
 * changes, onPreInstructionChanged replays undo history. onPostInstructionChanged then pushes this
 * item's stored draw options and canvas flags back into the editor before refreshing tabs.
 * Controller, 3D and staging queries are forwarded to the image container.
 */
package com.melrivel.workstations.instructions;

import com.melrivel.things.thing2d.visitors.DPIDependentThing2DsUpdater;
import com.melrivel.things.viewThing3Ds.ViewThing3D;
import com.melrivel.viewer2D.LayerDrawOptions;
import com.melrivel.viewer2D.modular.editor.Editor;
import com.melrivel.workstations.WorkInstruction;
import com.melrivel.workstations.instructions.actions.ImageWIChangedListener;
import com.melrivel.workstations.stations.AbstractStationController;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.util.Arrays;
import java.util.List;

import javax.swing.JPanel;

public abstract class EditorWorkInstruction extends AbstractWorkInstructionItem implements ComponentListener, ImageWIChangedListener {
	protected final Editor editor;
	protected AbstractWorkInstructionItem imageWIContainer;
	protected EditorWITabbedPane editorWITabbedPane;
	protected boolean useMetalColor;
	protected boolean showingBottom;

	public EditorWorkInstruction(Editor editor, LayerDrawOptions drawOptions) {
		super(drawOptions);
		this.editor = editor;
		editorWITabbedPane = null;
		// These canvas flags are captured once here and written back to the canvas on every
		// onPostInstructionChanged.
		useMetalColor = editor.getCanvas().isUseMetalColor();
		showingBottom = editor.getCanvas().isShowingBottom();
		initComponent();
	}

	public EditorWorkInstruction(Editor editor, AbstractWorkInstructionItem imageWIContainer, LayerDrawOptions drawOptions) {
		super(drawOptions);
		this.editor = editor;
		editorWITabbedPane = null;
		useMetalColor = editor.getCanvas().isUseMetalColor();
		showingBottom = editor.getCanvas().isShowingBottom();
		initImageWIContainer(imageWIContainer);
		initComponent();
	}

	private void initImageWIContainer(AbstractWorkInstructionItem imageWIItem) {
		// An existing ImageWorkInstructionContainer is used as is; any other item becomes the only
		// child of a new horizontal container.
		if (imageWIItem instanceof ImageWorkInstructionContainer) {
			imageWIContainer = imageWIItem;
		} else {
			ImageWorkInstructionContainer imageContainer = new ImageWorkInstructionContainer(WorkInstructionContainer.LAYOUT_ORIENTATION.HORIZONTAL, drawOptions);
			imageContainer.addWorkInstructionItem(imageWIItem);
			imageWIContainer = imageContainer;
		}
		// Only image instructions present at this moment are subscribed; ones added to the
		// container later are not registered here.
		List<ImageWorkInstruction> imageWIs = imageWIContainer.getImageWIsByClass(ImageWorkInstruction.class);
		for (ImageWorkInstruction imageWI : imageWIs) {
			imageWI.addImageWIChangedListener(this);
		}
	}

	private void initComponent() {
		component = new JPanel();
		component.setLayout(new BorderLayout());
	}

	public abstract Editor getEditor();

	public EditorWITabbedPane getEditorWITabbedPane(WorkInstructionPanelViewer viewer) {
		// Created on first call by the subclass's initEditorWITabbedPane; the viewer argument
		// matters only on that call, and later calls return the same pane.
		if (editorWITabbedPane == null) {
			initEditorWITabbedPane(viewer);
		}
		return editorWITabbedPane;
	}

	public abstract EditorWITabbedPane getEditorWITabbedPane();

	public abstract void initEditorWITabbedPane(WorkInstructionPanelViewer viewer);

	public boolean isEmpty() {
		return null != editorWITabbedPane;
	}

	public boolean hasEditorWorkInstruction() {
		return true;
	}

	public EditorWorkInstruction getEditorWorkInstruction() {
		return this;
	}

	public void setCurrentInstruction(WorkInstruction instruction) {
		if (null != editor) {
			editor.getContextManager().setCurrentInstruction(instruction);
		}
	}

	public void componentResized(ComponentEvent e) {
		// Also called with a null event from onPostInstructionChanged, so the event must not be
		// used here.
		editor.onResetView();
	}

	public void componentMoved(ComponentEvent e) {
	}

	public void componentShown(ComponentEvent e) {
	}

	public void componentHidden(ComponentEvent e) {
	}

	public AbstractWorkInstructionItem getImageWIContainer() {
		return imageWIContainer;
	}

	public void addToImageWorkInstructions(List<ImageWorkInstruction> imageWorkInstructions) {
		imageWIContainer.addToImageWorkInstructions(imageWorkInstructions);
	}

	public void addToWorkInstructionItems(List<AbstractWorkInstructionItem> workInstructionItems) {
		// This item is added before the container's items, so the list order is this item, then
		// the container's contents.
		workInstructionItems.add(this);
		if (null != imageWIContainer) {
			imageWIContainer.addToWorkInstructionItems(workInstructionItems);
		}
	}

	public void setController(AbstractStationController controller) {
		super.setController(controller);
		// The container gets the same controller, so image items built under it share it.
		imageWIContainer.setController(controller);
	}
	
	public boolean contains3DImage() {
		return imageWIContainer.contains3DImage();
	}
	
	public ViewThing3D getViewThing3D() {
		return imageWIContainer.getViewThing3D();
	}
	
	public boolean containsDimensionedView() {
		return imageWIContainer.containsDimensionedView();
	}
	
	public void stageComponentForUpdate() {
		super.stageComponentForUpdate();
		imageWIContainer.stageComponentForUpdate();
	}
	
	public void updateComponent(WorkInstructionPanelViewer viewer) {
		// Adding the pane only when absent lets this be called on every display without placing
		// the pane twice; its first call creates the pane through getEditorWITabbedPane.
		editor.addThing2DToDrawChangedListener(viewer);
		List<Component> comps = Arrays.asList(component.getComponents());
		if (!comps.contains(getEditorWITabbedPane(viewer))) {
			component.add(getEditorWITabbedPane(viewer), BorderLayout.CENTER);
		}
	}

	public void clearUndos() {
		if (editor != null) {
			editor.clearUndoManager();
		}
	}

	public void onPreInstructionChanged() {
		applyUndoHistory();
		imageWIContainer.onPreInstructionChanged();
	}

	public void onPostInstructionChanged() {
		// Draw options and canvas flags are restored before anything else, so the reFlat and tab
		// refresh that follow see this instruction's settings. The tab and container steps run
		// only once a pane exists, while the view reset at the end always runs.
		editor.syncWithEditorWIDrawOptions(drawOptions);
		editor.getCanvas().setShowingBottom(showingBottom);
		editor.getCanvas().setUseMetalColor(useMetalColor);
		if (editorWITabbedPane != null) {
			getController().reFlat(editor.getThingToDraw());
			editorWITabbedPane.updateEditorTabs();
			imageWIContainer.onPostInstructionChanged();
			applyUndoHistory();
		}
		componentResized(null);
	}

	public void applyUndoHistory() {
		if (editor != null) {
			editor.applyUndoHistory();
			// Selection is cleared after the history is replayed so no stale selection survives
			// the replay.
			editor.getSelectionManager().clearSelectionQuietly();
		}
	}

	public void requestFocus() {
		if (editorWITabbedPane != null) {
			editorWITabbedPane.requestFocus();
		}
	}

	@Override
	public abstract void onImageWIChanged(ImageWorkInstruction imageWI);
	
	public void adjustFontInEditor(Editor editor, ImageWorkInstruction imageWI) {
		// Does nothing unless the editor, the image instruction and its rendered image all exist.
		if (null != editor && null != imageWI && null != imageWI.getImage()) {
			double imageW = imageWI.getImageWidth();
			double imageH = imageWI.getImageHeight();
			// The font size comes from the image's own pixel size. The same value sets the canvas
			// font and updates the DPI-dependent children of the editor's drawing, so both stay in
			// step.
			double fixedFontSize = imageWI.getFixedFontSize(imageW, imageH);
			double adjustFontSize = fixedFontSize;
			editor.getCanvas().setFixedFont(adjustFontSize);
			DPIDependentThing2DsUpdater.updateDPIDependentChildren(editor.getThing2DToDraw(), drawOptions, adjustFontSize);
		}
	}
}
