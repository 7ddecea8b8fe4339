/*
 * Builds a smaller toolbar by overriding only part of EditorToolBarBuilder. Accept and close,
 * reject and close, symmetry and the thing-drawn-side tool keep the base methods that return null,
 * so the director leaves them out. Everything this class does build comes from the same
 * EditorToolBarButtonFactory calls that DefaultToolBarBuilder uses.
 */
package com.melrivel.viewer2D.modular.editor.toolbar.builders;

import com.melrivel.viewer2D.modular.editor.Editor;
import com.melrivel.viewer2D.modular.editor.toolbar.EditorToolBarButton;
import com.melrivel.viewer2D.modular.editor.toolbar.EditorToolBarButtonFactory;
import com.melrivel.viewer2D.modular.editor.toolbar.EditorToolBarToggleButton;
import com.melrivel.viewer2D.modular.editor.toolbar.MultiSelectTool;

/**
 * An {@link EditorToolBarBuilder} implementation that builds a
 * reduced toolbar for dimensioned view editors
 *
 * @see EditorToolBarBuilder
 */
public class DimensionedViewsToolBarBuilder extends EditorToolBarBuilder {

    /**
     * The superclass creates the toolbar here; the overrides below reach the editor back through
     * it.
     */
    public DimensionedViewsToolBarBuilder(Editor editor) {
        super(editor);
    }

    @Override
    public EditorToolBarButton buildCopyButton() {
        // With accept, reject and symmetry left null, the cut button becomes the first item the
        // director adds.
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

    @Override
    public MultiSelectTool buildDrawPanToggleMST() {
        // Only the draw-pan multi-select tool is built here; it takes the toolbar, not the editor.
        return EditorToolBarButtonFactory.createDrawPanToggleMST(toolBar);
    }

    @Override
    public EditorToolBarButton buildZoomInButton() {
        return EditorToolBarButtonFactory.createZoomInButton(getEditor());
    }

    @Override
    public EditorToolBarButton buildZoomOutButton() {
        // The director registers both zoom buttons with the toolbar as well as adding them.
        return EditorToolBarButtonFactory.createZoomOutButton(getEditor());
    }
}
