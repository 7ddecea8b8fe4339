/*
 * Serves as the default View menu builder that EditorViewMenuDirector reads from: the director
 * calls each build method in a fixed order and adds only the items that come back non-null. Every
 * method here returns null, so this class on its own contributes no items, and a subclass decides
 * the menu's contents by which methods it overrides. The constructor hands the title, the V key
 * code and a description up to EditorMenuBuilder, whose inherited getMenu supplies the JMenu that
 * the director fills.
 */
package com.melrivel.viewer2D.modular.editor.menubar.builders;

import com.melrivel.viewer2D.modular.editor.EditorMenuBar;
import com.melrivel.viewer2D.modular.editor.menubar.menuitems.EditorCheckBoxMenuItem;
import com.melrivel.viewer2D.modular.editor.menubar.menuitems.EditorMenuItem;

import java.awt.event.KeyEvent;

public class EditorViewMenuBuilder extends EditorMenuBuilder {

    public EditorViewMenuBuilder(EditorMenuBar menuBar) {
        super(menuBar, "View", KeyEvent.VK_V, "View Options");
    }

    // Subclasses override the items they provide; a null item is left out of the menu.
    public EditorCheckBoxMenuItem buildShowCutoutsMIT() {
        return null;
    }

    public EditorCheckBoxMenuItem buildShowGraphicsMIT() {
        return null;
    }

    public EditorCheckBoxMenuItem buildShowExclusionsMIT() {
        return null;
    }

    public EditorCheckBoxMenuItem buildShowConstructionsMIT() {
        return null;
    }

    public EditorCheckBoxMenuItem buildShowBuildSheetsMIT() {
        return null;
    }

    public EditorCheckBoxMenuItem buildShowMaskingsMIT() {
        return null;
    }

    /**
     * The director only asks for this item and the four after it when Config reports a mechanical
     * admin.
     */
    public EditorCheckBoxMenuItem buildShowAbsoluteAreasMIT() {
        return null;
    }

    public EditorCheckBoxMenuItem buildShowRectBoundsMIT() {
        return null;
    }

    public EditorCheckBoxMenuItem buildShowAbsoluteSegmentsMIT() {
        return null;
    }

    public EditorCheckBoxMenuItem buildShowRelativeSegmentsMIT() {
        return null;
    }

    public EditorCheckBoxMenuItem buildShowWIObjectsMIT() {
        return null;
    }

    /**
     * Items from here on sit below a separator that the director adds whatever the builder
     * returns.
     */
    public EditorMenuItem buildZoomInMIT() {
        return null;
    }

    public EditorMenuItem buildZoomOutMIT() {
        return null;
    }

    public EditorMenuItem buildResetViewMIT() {
        return null;
    }

    public EditorMenuItem buildRotateView180MIT() {
        return null;
    }

    public EditorMenuItem buildToggleThing2DToDrawSideMIT() {
        return null;
    }

    public EditorMenuItem buildShowHideLayerToolMIT() {
        return null;
    }
}
