/*
 * Supplies toolbar controls to the editor it is given by forwarding each override to
 * EditorToolBarButtonFactory with getEditor(). It offers the same controls as FullWIToolBarBuilder
 * except the symmetry button, which is not overridden here, so the superclass decides what that
 * slot holds. The two multi-select tools are made from the inherited toolBar field rather than the
 * editor. Nothing is cached or kept in this class.
 */
package com.melrivel.viewer2D.modular.editor.toolbar.builders;

import com.melrivel.viewer2D.modular.editor.Editor;
import com.melrivel.viewer2D.modular.editor.toolbar.EditorToolBarButton;
import com.melrivel.viewer2D.modular.editor.toolbar.EditorToolBarButtonFactory;
import com.melrivel.viewer2D.modular.editor.toolbar.EditorToolBarToggleButton;
import com.melrivel.viewer2D.modular.editor.toolbar.MultiSelectTool;

public class PickABaseFaceToolBarBuilder extends EditorToolBarBuilder {

    /**
     * Accepts any Editor, unlike the UnBent and ViewThing3D builders, whose constructors require
     * their own editor subclasses.
     */
    public PickABaseFaceToolBarBuilder(Editor editor) {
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
     * Takes toolBar instead of the editor; the field is read at call time, so its value then is
     * the one the tool is built from.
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
