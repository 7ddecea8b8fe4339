/*
 * An editor work instruction whose editor is a WIFaceEditor, with an optional ViewThing3DEditor
 * that is null under the three-argument constructor. Each lifecycle override (current instruction,
 * resize, component update, undo replay and clearing, post-change) runs the base behaviour and
 * repeats it for the 3D editor when one exists. Rendered Thing3DImageWI images re-root the 3D
 * editor on their view.
 */
package com.melrivel.workstations.instructions;

import com.melrivel.viewer2D.LayerDrawOptions;
import com.melrivel.viewer2D.modular.editor.Editor;
import com.melrivel.viewer2D.modular.editor.ViewThing3DEditor;
import com.melrivel.viewer2D.modular.editor.WIFaceEditor;
import com.melrivel.viewer2D.modular.editor.rootthing2d.ViewThing3DEditorRootThing;
import com.melrivel.workstations.WorkInstruction;

import java.awt.event.ComponentEvent;
import java.util.List;

public class FaceEditorWorkInstruction extends EditorWorkInstruction {
	private final ViewThing3DEditor viewThing3DEditor;

	public FaceEditorWorkInstruction(Editor editor, AbstractWorkInstructionItem imageWIContainer, LayerDrawOptions drawOptions) {
		super(editor, imageWIContainer, drawOptions);
		viewThing3DEditor = null;
	}

	public FaceEditorWorkInstruction(Editor editor, AbstractWorkInstructionItem imageWIContainer, LayerDrawOptions drawOptions, ViewThing3DEditor viewThing3DEditor) {
		super(editor, imageWIContainer, drawOptions);
		this.viewThing3DEditor = viewThing3DEditor;
	}

	public WIFaceEditor getEditor() {
		// The editor passed in must be a WIFaceEditor, or this cast throws ClassCastException.
		return (WIFaceEditor) editor;
	}
	
	public ViewThing3DEditor getViewThing3DEditor() {
		return viewThing3DEditor;
	}
	
	public boolean hasViewThing3DEditor() {
		return viewThing3DEditor != null;
	}
	
	public void setCurrentInstruction(WorkInstruction instruction) {
		super.setCurrentInstruction(instruction);
		if (hasViewThing3DEditor()) {
			viewThing3DEditor.getContextManager().setCurrentInstruction(instruction);
		}
	}

	public void componentResized(ComponentEvent e) {
		super.componentResized(e);
		if (hasViewThing3DEditor()) {
			viewThing3DEditor.onResetView();
		}
	}

	public void updateComponent(WorkInstructionPanelViewer viewer) {
		super.updateComponent(viewer);
		if (hasViewThing3DEditor()) {
			viewThing3DEditor.addThing2DToDrawChangedListener(viewer);
		}
	}

	public FaceEditorWITabbedPane getEditorWITabbedPane() {
		return (FaceEditorWITabbedPane)editorWITabbedPane;
	}
	
	public void initEditorWITabbedPane(WorkInstructionPanelViewer viewer) {
		editorWITabbedPane = new FaceEditorWITabbedPane(this, viewer);
	}

	public void onImageWIChanged(ImageWorkInstruction imageWI) {
		// A Thing3DImageWI goes to the 3D editor only when one exists: its root becomes that
		// image's view and its font is fitted. Any other image, or a Thing3DImageWI without a 3D
		// editor, fits the face editor's font.
		if (imageWI instanceof Thing3DImageWI && hasViewThing3DEditor()) {
			viewThing3DEditor.setEditorRootThing(new ViewThing3DEditorRootThing(((Thing3DImageWI)imageWI).getViewThing3D()));
			adjustFontInEditor(viewThing3DEditor, imageWI);
		} else {
			adjustFontInEditor(editor, imageWI);
		}
	}

	@Override
	public void onPostInstructionChanged() {
		// The 3D editor is configured before the base post-change step, so both editors are set up
		// before the base class refreshes the tabs.
		getController().reFlat(editor.getThingToDraw());
		if (hasViewThing3DEditor()) {
			List<Thing3DImageWI> thing3DImageWIs = getImageWIContainer().getImageWIsByClass(Thing3DImageWI.class);
			if (!thing3DImageWIs.isEmpty()) {
				// Only the first Thing3DImageWI in the container becomes the root; with none, the
				// 3D editor keeps its current root.
				viewThing3DEditor.setEditorRootThing(new ViewThing3DEditorRootThing(thing3DImageWIs.get(0).getViewThing3D()));
			}
			viewThing3DEditor.syncWithEditorWIDrawOptions(drawOptions);
			viewThing3DEditor.getCanvas().setUseMetalColor(useMetalColor);
		}
		super.onPostInstructionChanged();
	}

	@Override
	public void applyUndoHistory() {
		// The 3D editor's history is replayed before the face editor's.
		if (hasViewThing3DEditor()) {
			viewThing3DEditor.applyUndoHistory();
		}
		super.applyUndoHistory();
	}

	@Override
	public void clearUndos() {
		super.clearUndos();
		if (hasViewThing3DEditor()) {
			viewThing3DEditor.clearUndoManager();
		}
	}
}
