/*
 * Supplies the Grid menu's three items, each created by EditorMenuItemFactory for the inherited
 * menuBar: the grid toggle, the grid size and snap-to-grid, with only the last one built as a
 * checkbox.
 */
package com.melrivel.viewer2D.modular.editor.menubar.builders;

import com.melrivel.viewer2D.modular.editor.EditorMenuBar;
import com.melrivel.viewer2D.modular.editor.menubar.menuitems.EditorCheckBoxMenuItem;
import com.melrivel.viewer2D.modular.editor.menubar.menuitems.EditorMenuItem;

import java.awt.event.KeyEvent;

public class DefaultGridMenuBuilder extends EditorMenuBuilder {
    
    public DefaultGridMenuBuilder(EditorMenuBar menuBar) {
        // Uses key code D rather than G, because DefaultGraphicsMenuBuilder already passes G for
        // its Graphics menu.
        super(menuBar, "Grid", KeyEvent.VK_D, "Grid Options");    
    }
    
    public EditorMenuItem buildGridToggleMIT() {
        return EditorMenuItemFactory.createGridToggleMIT(menuBar);
    }
    
    public EditorMenuItem buildGridSizeMIT() {
        return EditorMenuItemFactory.createGridSizeMIT(menuBar);
    }
        
    public EditorCheckBoxMenuItem buildGridSnapMIT() {
        return EditorMenuItemFactory.createGridSnapMIT(menuBar);
    }
    
}
