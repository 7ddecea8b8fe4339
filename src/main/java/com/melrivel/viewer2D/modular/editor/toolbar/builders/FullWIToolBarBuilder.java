/*
 * Supplies the widest toolbar of the four builders here: symmetry, copy/cut/paste, undo/redo, grid
 * size/snap/visibility, reset view, part tree, the two multi-select tools and zoom. Each override
 * passes the editor from getEditor() to the matching EditorToolBarButtonFactory method and returns
 * the result unchanged, so a button's behaviour is decided in the factory, not here. The two
 * multi-select tools are the exception: they are built from the inherited toolBar field, read at
 * call time, rather than from the editor. No state of its own is kept beyond what the superclass
 * holds.
 */
package com.melrivel.viewer2D.modular.editor.toolbar.builders;

import com.melrivel.viewer2D.modular.editor.Editor;
import com.melrivel.viewer2D.modular.editor.toolbar.EditorToolBarButton;
import com.melrivel.viewer2D.modular.editor.toolbar.EditorToolBarButtonFactory;
import com.melrivel.viewer2D.modular.editor.toolbar.EditorToolBarToggleButton;
import com.melrivel.viewer2D.modular.editor.toolbar.MultiSelectTool;

public class FullWIToolBarBuilder extends EditorToolBarBuilder {
    
    /**
     * The build methods below read the editor back through getEditor() instead of keeping their
     * own reference.
     */
    public FullWIToolBarBuilder(Editor editor) {
        super(editor);
    }

    /**
     * Of the four builders, only this one overrides buildSymmetryButton; the others leave that
     * slot to EditorToolBarBuilder.
     */
    @Override
    public EditorToolBarButton buildSymmetryButton() {
        return EditorToolBarButtonFactory.createSymmetryButton(getEditor());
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
     * Built from toolBar, not the editor, so the result depends on the tool bar object the field
     * holds when this is called.
     */
    @Override
    public MultiSelectTool buildThingDrawnSideToggleMST() {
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
