/*
 * Builds the face editor's Edit menu by overriding every item method of EditorEditMenuBuilder. The
 * common items always come from EditorMenuItemFactory. The six callout items depend on
 * Config.Instance().isProgramAdmin(), so which user sees them is settled when the menu is built.
 */
package com.melrivel.viewer2D.modular.editor.menubar.builders;

import com.melrivel.config.Config;
import com.melrivel.viewer2D.modular.editor.EditorMenuBar;
import com.melrivel.viewer2D.modular.editor.menubar.menuitems.EditorMenuItem;

public class DefaultEditMenuBuilder extends EditorEditMenuBuilder {

    public DefaultEditMenuBuilder(EditorMenuBar menuBar) {
        super(menuBar);
    }

    /**
     * The six callout items are for program admins only, like the separator the director puts
     * after them. Everyone else gets null, which leaves them out.
     */
    @Override
    public EditorMenuItem buildCreatePEMCalloutMIT() {
        // The admin flag is read anew on every call, so a menu built before the flag changes keeps
        // the items it already has.
        if (Config.Instance().isProgramAdmin()) {
            return EditorMenuItemFactory.createPEMCalloutMIT(menuBar);
        }
        return null;
    }

    @Override
    public EditorMenuItem buildRemovePEMCalloutMIT() {
        if (Config.Instance().isProgramAdmin()) {
            // The factory method for this item starts with "remove"; it is still only called to
            // obtain the menu item.
            return EditorMenuItemFactory.removePEMCalloutMIT(menuBar);
        }
        return null;
    }

    @Override
    public EditorMenuItem buildCreateCSKCalloutMIT() {
        if (Config.Instance().isProgramAdmin()) {
            // Create and remove items come in pairs with the same admin check, so an admin always
            // gets both of a pair.
            return EditorMenuItemFactory.createCSKCalloutMIT(menuBar);
        }
        return null;
    }

    @Override
    public EditorMenuItem buildRemoveCSKCalloutMIT() {
        if (Config.Instance().isProgramAdmin()) {
            return EditorMenuItemFactory.removeCSKCalloutMIT(menuBar);
        }
        return null;
    }

    @Override
    public EditorMenuItem buildCreateTappedHoleCalloutMIT() {
        if (Config.Instance().isProgramAdmin()) {
            return EditorMenuItemFactory.createTappedHoleCalloutMIT(menuBar);
        }
        return null;
    }

    @Override
    public EditorMenuItem buildRemoveTappedHoleCalloutMIT() {
        if (Config.Instance().isProgramAdmin()) {
            return EditorMenuItemFactory.removeTappedHoleCalloutMIT(menuBar);
        }
        return null;
    }

    /**
     * From here on no item has a condition; each one is handed straight to the factory.
     */
    @Override
    public EditorMenuItem buildDeleteMIT() {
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

    /**
     * Shift children and unlock templates appear in this menu and in CutoutEditMenuBuilder alike.
     */
    @Override
    public EditorMenuItem buildShiftChildrenMIT() {
        return EditorMenuItemFactory.createShiftChildrenMIT(menuBar);
    }

    @Override
    public EditorMenuItem buildUnlockTemplatesMIT() {
        return EditorMenuItemFactory.createUnlockTemplatesMIT(menuBar);
    }

    /**
     * Undo and redo items depend only on the menu bar passed to the factory, like every other item
     * here.
     */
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
