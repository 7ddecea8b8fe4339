/*
 * Base Edit menu builder whose item methods all return null. A subclass lists exactly the items it
 * offers by overriding them: DefaultEditMenuBuilder overrides all of them, CutoutEditMenuBuilder
 * all but the callouts.
 */
package com.melrivel.viewer2D.modular.editor.menubar.builders;

import com.melrivel.viewer2D.modular.editor.EditorMenuBar;
import com.melrivel.viewer2D.modular.editor.menubar.menuitems.EditorMenuItem;

import java.awt.event.KeyEvent;

public class EditorEditMenuBuilder extends EditorMenuBuilder {

    public EditorEditMenuBuilder(EditorMenuBar menuBar) {
        // Every Edit menu builder shares this title, mnemonic E and description.
        super(menuBar, "Edit", KeyEvent.VK_E, "Edit Options");
    }

    // Subclasses override the items they provide; a null item is left out of the menu.
    public EditorMenuItem buildCreatePEMCalloutMIT() {
        // The callout items default to null, which keeps them out of menus whose builder does not
        // override them.
        return null;
    }

    public EditorMenuItem buildRemovePEMCalloutMIT() {
        return null;
    }

    public EditorMenuItem buildCreateCSKCalloutMIT() {
        return null;
    }

    public EditorMenuItem buildRemoveCSKCalloutMIT() {
        return null;
    }

    public EditorMenuItem buildCreateTappedHoleCalloutMIT() {
        return null;
    }

    public EditorMenuItem buildRemoveTappedHoleCalloutMIT() {
        return null;
    }

    /**
     * The common items default to null too, so a subclass that does not override one drops it from
     * the menu without any error.
     */
    public EditorMenuItem buildDeleteMIT() {
        return null;
    }

    public EditorMenuItem buildCutMIT() {
        return null;
    }

    public EditorMenuItem buildCopyMIT() {
        return null;
    }

    public EditorMenuItem buildPasteMIT() {
        return null;
    }

    public EditorMenuItem buildEditPropertiesMIT() {
        return null;
    }

    public EditorMenuItem buildViewPartTreeMIT() {
        return null;
    }

    public EditorMenuItem buildShiftChildrenMIT() {
        return null;
    }

    public EditorMenuItem buildUnlockTemplatesMIT() {
        return null;
    }

    public EditorMenuItem buildUndoMIT() {
        return null;
    }

    public EditorMenuItem buildRedoMIT() {
        return null;
    }

    public EditorMenuItem buildResetModeMIT() {
        return null;
    }

    public EditorMenuItem buildPreferencesMIT() {
        return null;
    }
}
