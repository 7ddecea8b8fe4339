/*
 * Supplies a reduced toolbar for an UnBentViewCreationEditor: undo/redo, grid
 * size/snap/visibility, reset view, the two multi-select tools and zoom. Copy, cut, paste,
 * show-part-tree and symmetry are not overridden, so for those slots the EditorToolBarBuilder
 * methods decide what appears. Each override hands getEditor(), or for the multi-select tools the
 * inherited toolBar field, to EditorToolBarButtonFactory.
 */
package com.melrivel.viewer2D.modular.editor.toolbar.builders;

import com.melrivel.viewer2D.modular.editor.UnBentViewCreationEditor;
import com.melrivel.viewer2D.modular.editor.toolbar.EditorToolBarButton;
import com.melrivel.viewer2D.modular.editor.toolbar.EditorToolBarButtonFactory;
import com.melrivel.viewer2D.modular.editor.toolbar.EditorToolBarToggleButton;
import com.melrivel.viewer2D.modular.editor.toolbar.MultiSelectTool;

public class UnBentViewCreationToolBarBuilder extends EditorToolBarBuilder {

    /**
     * The parameter type limits this builder to UnBentViewCreationEditor, though nothing below
     * uses anything specific to that type.
     */
    public UnBentViewCreationToolBarBuilder(UnBentViewCreationEditor editor) {
        super(editor);
    }

    @Override
    public EditorToolBarButton buildUndoButton() {
        return EditorToolBarButtonFactory.createUndoButton(getEditor());
    }

    @Override
    public EditorToolBarButton buildRedoButton() {
        return EditorToolBarButtonFactory.createRedoButton(getEditor());
    }

    @Override
    public EditorToolBarButton buildGridSizeButton() {
        return EditorToolBarButtonFactory.createGridSizeButton(getEditor());
    }

    @Override
    public EditorToolBarToggleButton buildGridSnapButton() {
        return EditorToolBarButtonFactory.createGridSnapButton(getEditor());
    }

    @Override
    public EditorToolBarToggleButton buildGridToggleButton() {
        return EditorToolBarButtonFactory.createGridToggleButton(getEditor());
    }

    @Override
    public EditorToolBarButton buildResetViewButton() {
        return EditorToolBarButtonFactory.createResetViewButton(getEditor());
    }

    @Override
    public MultiSelectTool buildThingDrawnSideToggleMST() {
        // Uses toolBar rather than the editor, like the draw/pan tool below.
        return EditorToolBarButtonFactory.createThingDrawnSideToggleMST(toolBar);
    }

    @Override
    public MultiSelectTool buildDrawPanToggleMST() {
        return EditorToolBarButtonFactory.createDrawPanToggleMST(toolBar);
    }

    @Override
    public EditorToolBarButton buildZoomInButton() {
        return EditorToolBarButtonFactory.createZoomInButton(getEditor());
    }

    @Override
    public EditorToolBarButton buildZoomOutButton() {
        return EditorToolBarButtonFactory.createZoomOutButton(getEditor());
    }
}
