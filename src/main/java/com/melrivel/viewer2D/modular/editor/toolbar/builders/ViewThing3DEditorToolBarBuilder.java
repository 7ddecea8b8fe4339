/*
 * Supplies toolbar controls for a ViewThing3DEditor: copy/cut/paste, undo/redo, grid, reset view,
 * part tree, the draw/pan multi-select tool and zoom. Unlike the other three builders, it does not
 * override buildThingDrawnSideToggleMST, so that slot falls back to EditorToolBarBuilder; like all
 * but FullWIToolBarBuilder, it also leaves buildSymmetryButton to the superclass. Each override
 * forwards getEditor() to EditorToolBarButtonFactory, except the draw/pan tool, which is built
 * from the inherited toolBar field.
 */
package com.melrivel.viewer2D.modular.editor.toolbar.builders;

import com.melrivel.viewer2D.modular.editor.ViewThing3DEditor;
import com.melrivel.viewer2D.modular.editor.toolbar.EditorToolBarButton;
import com.melrivel.viewer2D.modular.editor.toolbar.EditorToolBarButtonFactory;
import com.melrivel.viewer2D.modular.editor.toolbar.EditorToolBarToggleButton;
import com.melrivel.viewer2D.modular.editor.toolbar.MultiSelectTool;

public class ViewThing3DEditorToolBarBuilder extends EditorToolBarBuilder {

    /**
     * Only a ViewThing3DEditor is accepted; it is passed unchanged to the superclass constructor.
     */
    public ViewThing3DEditorToolBarBuilder(ViewThing3DEditor editor) {
        super(editor);
    }

    @Override
    public EditorToolBarButton buildCopyButton() {
        return EditorToolBarButtonFactory.createCopyButton(getEditor());
    }

    @Override
    public EditorToolBarButton buildCutButton() {
        return EditorToolBarButtonFactory.createCutButton(getEditor());
    }

    @Override
    public EditorToolBarButton buildPasteButton() {
        return EditorToolBarButtonFactory.createPasteButton(getEditor());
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
    public EditorToolBarButton buildShowPartTreeButton() {
        return EditorToolBarButtonFactory.createShowPartTreeButton(getEditor());
    }

    /**
     * The only multi-select tool this builder overrides; it takes toolBar rather than the editor.
     */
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
