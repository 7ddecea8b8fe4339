/*
 * Supplies the Edit menu's items by handing each request to EditorMenuItemFactory together with
 * the shared menu bar. The six callout methods are not overridden, so they keep
 * EditorEditMenuBuilder's null and the director leaves them out. Every other item comes from the
 * same factory call that DefaultEditMenuBuilder uses.
 */
package com.melrivel.viewer2D.modular.editor.menubar.builders;

import com.melrivel.viewer2D.modular.editor.EditorMenuBar;
import com.melrivel.viewer2D.modular.editor.menubar.menuitems.EditorMenuItem;

/**
 * Edit menu of the cutout and assembly editors: the face editor's items without the callouts.
 */
public class CutoutEditMenuBuilder extends EditorEditMenuBuilder {

    /**
     * The base constructor creates the empty "Edit" menu with mnemonic E; this builder only
     * provides its items.
     */
    public CutoutEditMenuBuilder(EditorMenuBar menuBar) {
        super(menuBar);
    }

    @Override
    public EditorMenuItem buildDeleteMIT() {
        // Delete, cut, copy and paste are offered to every user here, with no admin check.
        return EditorMenuItemFactory.createDeleteMIT(menuBar);
    }

    @Override
    public EditorMenuItem buildCutMIT() {
        return EditorMenuItemFactory.createCutMIT(menuBar);
    }

    @Override
    public EditorMenuItem buildCopyMIT() {
        return EditorMenuItemFactory.createCopyMIT(menuBar);
    }

    @Override
    public EditorMenuItem buildPasteMIT() {
        return EditorMenuItemFactory.createPasteMIT(menuBar);
    }

    @Override
    public EditorMenuItem buildEditPropertiesMIT() {
        return EditorMenuItemFactory.createEditPropertiesMIT(menuBar);
    }

    @Override
    public EditorMenuItem buildViewPartTreeMIT() {
        return EditorMenuItemFactory.createViewPartTreeMIT(menuBar);
    }

    @Override
    public EditorMenuItem buildShiftChildrenMIT() {
        return EditorMenuItemFactory.createShiftChildrenMIT(menuBar);
    }

    @Override
    public EditorMenuItem buildUnlockTemplatesMIT() {
        return EditorMenuItemFactory.createUnlockTemplatesMIT(menuBar);
    }

    @Override
    public EditorMenuItem buildUndoMIT() {
        return EditorMenuItemFactory.createUndoMIT(menuBar);
    }

    @Override
    public EditorMenuItem buildRedoMIT() {
        return EditorMenuItemFactory.createRedoMIT(menuBar);
    }

    @Override
    public EditorMenuItem buildResetModeMIT() {
        return EditorMenuItemFactory.createResetModeMIT(menuBar);
    }

    @Override
    public EditorMenuItem buildPreferencesMIT() {
        return EditorMenuItemFactory.createPreferencesMIT(menuBar);
    }
}
