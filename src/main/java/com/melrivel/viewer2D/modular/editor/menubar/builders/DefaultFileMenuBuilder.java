/*
 * Makes the File menu's items for EditorFileMenuDirector: two exports, print to scale, and accept
 * or reject and close. Each one is a single EditorMenuItemFactory call on the shared menu bar.
 */
package com.melrivel.viewer2D.modular.editor.menubar.builders;

import com.melrivel.viewer2D.modular.editor.EditorMenuBar;
import com.melrivel.viewer2D.modular.editor.menubar.menuitems.EditorMenuItem;

import java.awt.event.KeyEvent;

public class DefaultFileMenuBuilder extends EditorMenuBuilder {

    public DefaultFileMenuBuilder(EditorMenuBar menuBar) {
        // The mnemonic is F; the accessible description reads "File Options".
        super(menuBar, "File", KeyEvent.VK_F, "File Options");
    }

    public EditorMenuItem buildExportPNGMIT() {
        return EditorMenuItemFactory.createExportPNGMIT(menuBar);
    }

    public EditorMenuItem buildExportSVGMIT() {
        return EditorMenuItemFactory.createExportSVGMIT(menuBar);
    }

    public EditorMenuItem buildPrintToScaleMIT() {
        return EditorMenuItemFactory.createPrintToScaleMIT(menuBar);
    }

    public EditorMenuItem buildAcceptAndCloseMIT() {
        return EditorMenuItemFactory.createAcceptAndCloseMIT(menuBar);
    }

    public EditorMenuItem buildRejectAndCloseMIT() {
        return EditorMenuItemFactory.createRejectAndCloseMIT(menuBar);
    }
}
