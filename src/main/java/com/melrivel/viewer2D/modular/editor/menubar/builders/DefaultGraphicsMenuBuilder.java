/*
 * Gives the Graphics menu its title, key code and description, and creates its three items
 * (template export, template import and the graphics converter) through EditorMenuItemFactory;
 * EditorGraphicsMenuDirector asks for them in that order.
 */
package com.melrivel.viewer2D.modular.editor.menubar.builders;

import com.melrivel.viewer2D.modular.editor.EditorMenuBar;
import com.melrivel.viewer2D.modular.editor.menubar.menuitems.EditorGraphicsConverterMIT;
import com.melrivel.viewer2D.modular.editor.menubar.menuitems.EditorMenuItem;

import java.awt.event.KeyEvent;

public class DefaultGraphicsMenuBuilder extends EditorMenuBuilder {
    
    public DefaultGraphicsMenuBuilder(EditorMenuBar menuBar) {
        super(menuBar, "Graphics", KeyEvent.VK_G, "Graphics Menu");    
    }
    
    
    public EditorMenuItem buildExportGraphicsTemplateMIT() {
        return EditorMenuItemFactory.createExportGraphicsTemplateMIT(menuBar);
    }
        
    public EditorMenuItem buildImportGraphicsTemplateMIT() {
        return EditorMenuItemFactory.createImportGraphicsTemplateMIT(menuBar);
    }   
        
    /**
     * Returns the narrower EditorGraphicsConverterMIT type, but the director stores the result in
     * an EditorMenuItem variable, so that type must stay a subtype of EditorMenuItem.
     */
    public EditorGraphicsConverterMIT buildGraphicsConverterMIT() {
        return EditorMenuItemFactory.createGraphicsConverterMIT(menuBar);
    }   
    
}
