/*
 * Supplies every button and multi-select tool that EditorToolBarBuilder declares, each built by
 * the matching EditorToolBarButtonFactory method. EditorToolBarDirector therefore adds the full
 * set to the toolbar, though it still limits the symmetry button to program admins. Plain buttons
 * are built from the editor that owns the toolbar, while the two multi-select tools are built from
 * the toolbar itself.
 */
package com.melrivel.viewer2D.modular.editor.toolbar.builders;

import com.melrivel.viewer2D.modular.editor.Editor;
import com.melrivel.viewer2D.modular.editor.toolbar.EditorToolBarButton;
import com.melrivel.viewer2D.modular.editor.toolbar.EditorToolBarButtonFactory;
import com.melrivel.viewer2D.modular.editor.toolbar.EditorToolBarToggleButton;
import com.melrivel.viewer2D.modular.editor.toolbar.MultiSelectTool;

/**
 * The default implementation for a {@link EditorToolBarBuilder}
 * This builder builds a fully featured tool bar to accommodate
 * a wide range of Editors
 *
 * @see EditorToolBarBuilder
 */
public class DefaultToolBarBuilder extends EditorToolBarBuilder {
    /**
     * The superclass creates the EditorToolBar for this editor, and getEditor later reads the
     * editor back from that toolbar.
     */
    public DefaultToolBarBuilder(Editor editor) {
        super(editor);
    }

    @Override
    public EditorToolBarButton buildAcceptAndCloseButton() {
        // Overriding this and the reject builder makes the director put these two buttons first on
        // the toolbar.
        return EditorToolBarButtonFactory.createAcceptAndCloseButton(this.getEditor());
    }
    
    @Override
    public EditorToolBarButton buildRejectAndCloseButton() {
        return EditorToolBarButtonFactory.createRejectAndCloseButton(this.getEditor());
    }

    @Override
    public EditorToolBarButton buildSymmetryButton() {
        return EditorToolBarButtonFactory.createSymmetryButton(this.getEditor());
    }

    @Override
    public EditorToolBarButton buildCopyButton() {
        return EditorToolBarButtonFactory.createCopyButton(this.getEditor());
    }
    
    @Override
    public EditorToolBarButton buildCutButton() {
        return EditorToolBarButtonFactory.createCutButton(this.getEditor());
    }

    @Override
    public EditorToolBarButton buildPasteButton() {
        return EditorToolBarButtonFactory.createPasteButton(this.getEditor());
    }

    @Override
    public EditorToolBarButton buildUndoButton() {
        // The director casts this button's action to EditorUndoAction, and the redo and paste
        // actions likewise, so the factory's buttons must carry those action types.
        return EditorToolBarButtonFactory.createUndoButton(this.getEditor());
    }

    @Override
    public EditorToolBarButton buildRedoButton() {
        return EditorToolBarButtonFactory.createRedoButton(this.getEditor());
    }
    
    @Override
    public EditorToolBarButton buildGridSizeButton() {
        return EditorToolBarButtonFactory.createGridSizeButton(this.getEditor());
    }

    @Override
    public EditorToolBarToggleButton buildGridSnapButton() {
        // Grid snap and grid toggle return toggle buttons, which the director also hands to the
        // toolbar's setters.
        return EditorToolBarButtonFactory.createGridSnapButton(this.getEditor());
    }

    @Override
    public EditorToolBarToggleButton buildGridToggleButton() {
        return EditorToolBarButtonFactory.createGridToggleButton(this.getEditor());
    }

    @Override
    public EditorToolBarButton buildResetViewButton() {
        return EditorToolBarButtonFactory.createResetViewButton(this.getEditor());
    }

    @Override
    public EditorToolBarButton buildShowPartTreeButton() {
        return EditorToolBarButtonFactory.createShowPartTreeButton(this.getEditor());
    }

    @Override
    public MultiSelectTool buildThingDrawnSideToggleMST() {
        // Takes the protected toolBar field rather than the editor; the director adds the tool's
        // component, not the tool.
        return EditorToolBarButtonFactory.createThingDrawnSideToggleMST(toolBar);
    }

    @Override
    public MultiSelectTool buildDrawPanToggleMST() {
        return EditorToolBarButtonFactory.createDrawPanToggleMST(toolBar);
    }

    @Override
    public EditorToolBarButton buildZoomInButton() {
        return EditorToolBarButtonFactory.createZoomInButton(this.getEditor());
    }

    @Override
    public EditorToolBarButton buildZoomOutButton() {
        return EditorToolBarButtonFactory.createZoomOutButton(this.getEditor());
    }

}
