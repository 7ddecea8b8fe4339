/*
 * Assembles the View menu from an EditorViewMenuBuilder by calling its build methods in a fixed
 * order and appending each item that is non-null, so a builder that returns null for an item
 * simply leaves it out. The items fall into three groups: display check boxes for every user, a
 * block of five check boxes shown only to a mechanical admin, and command items for zoom, reset,
 * rotation and the layer tool. The director keeps no state of its own; everything it builds goes
 * into the menu it gets from the builder's getMenu.
 */
package com.melrivel.viewer2D.modular.editor.menubar.builders;

import com.melrivel.config.Config;
import com.melrivel.viewer2D.modular.editor.menubar.menuitems.EditorCheckBoxMenuItem;
import com.melrivel.viewer2D.modular.editor.menubar.menuitems.EditorMenuItem;

import javax.swing.JMenu;

public class EditorViewMenuDirector {

    public EditorViewMenuDirector() {
    }

    /**
     * Returns the JMenu the builder exposes through getMenu, filled in place, so items are
     * appended after anything that menu already holds.
     */
    public JMenu makeViewMenu(EditorViewMenuBuilder editorViewMenuBuilder) {
        JMenu result = editorViewMenuBuilder.getMenu();
        
        
        EditorCheckBoxMenuItem buildShowCutoutsMIT = editorViewMenuBuilder.buildShowCutoutsMIT();
        if (null != buildShowCutoutsMIT) {
            result.add(buildShowCutoutsMIT);
        }
        
        EditorCheckBoxMenuItem buildShowGraphicsMIT = editorViewMenuBuilder.buildShowGraphicsMIT();
        if (null != buildShowGraphicsMIT) {
            
            result.add(buildShowGraphicsMIT);
        }
        
        EditorCheckBoxMenuItem buildShowExclusionsMIT = editorViewMenuBuilder.buildShowExclusionsMIT();
        if (null != buildShowExclusionsMIT) {
            
            result.add(buildShowExclusionsMIT);
        }
        
        EditorCheckBoxMenuItem buildShowConstructionsMIT = editorViewMenuBuilder.buildShowConstructionsMIT();
        if (null != buildShowConstructionsMIT) {
            
            result.add(buildShowConstructionsMIT);
        }
        
        EditorCheckBoxMenuItem buildShowBuildSheetsMIT = editorViewMenuBuilder.buildShowBuildSheetsMIT();
        if (null != buildShowBuildSheetsMIT) {
            
            result.add(buildShowBuildSheetsMIT);
        }
        
        
        EditorCheckBoxMenuItem buildShowMaskingsMIT = editorViewMenuBuilder.buildShowMaskingsMIT();
        if (null != buildShowMaskingsMIT) {
            
            result.add(buildShowMaskingsMIT);
        }
        
        
        
        
        // Without admin rights none of the five admin build methods is called, and no separator is
        // added for that group.
        if (Config.Instance().isMechanicalAdmin()) {
            // true while the admin group still needs its leading separator
            boolean addedSep = true;
            
            EditorCheckBoxMenuItem buildShowAbsoluteAreasMIT = editorViewMenuBuilder.buildShowAbsoluteAreasMIT();
            // The first admin item can clear the flag without testing it, because the flag is
            // still true at this point; for example, if only the rect-bounds and WI-objects items
            // are non-null, one separator goes before rect bounds and none before WI objects.
            if (null != buildShowAbsoluteAreasMIT) {
                addedSep = false;
                result.addSeparator();
                result.add(buildShowAbsoluteAreasMIT);
            }
            
            EditorCheckBoxMenuItem buildShowRectBoundsMIT = editorViewMenuBuilder.buildShowRectBoundsMIT();
            if (null != buildShowRectBoundsMIT) {
                if (addedSep) {
                    addedSep = false;
                    result.addSeparator();
                }
                result.add(buildShowRectBoundsMIT);
            }
            
            EditorCheckBoxMenuItem buildShowAbsoluteSegmentsMIT = editorViewMenuBuilder.buildShowAbsoluteSegmentsMIT();
            if (null != buildShowAbsoluteSegmentsMIT) {
                if (addedSep) {
                    addedSep = false;
                    result.addSeparator();
                }
                result.add(buildShowAbsoluteSegmentsMIT);
            }
            
            EditorCheckBoxMenuItem buildShowRelativeSegmentsMIT = editorViewMenuBuilder.buildShowRelativeSegmentsMIT();
            if (null != buildShowRelativeSegmentsMIT) {
                if (addedSep) {
                    addedSep = false;
                    result.addSeparator();
                }
                result.add(buildShowRelativeSegmentsMIT);
            }
            
            EditorCheckBoxMenuItem buildShowWIObjectsMIT = editorViewMenuBuilder.buildShowWIObjectsMIT();
            if (null != buildShowWIObjectsMIT) {
                // The flag is not cleared here because no later item in the admin group reads it.
                if (addedSep) {
                    result.addSeparator();
                }
                result.add(buildShowWIObjectsMIT);
            }
        }
        
        
        // This separator is added in every case, splitting the check boxes above from the command
        // items below.
        result.addSeparator();
        
        
        EditorMenuItem zoomInMIT = editorViewMenuBuilder.buildZoomInMIT();
        
        if (null != zoomInMIT) {
            result.add(zoomInMIT);
        }
        
        EditorMenuItem zoomOutMIT = editorViewMenuBuilder.buildZoomOutMIT(); 
        if (null != zoomOutMIT) {
            result.add(zoomOutMIT);
        }
        
        
        EditorMenuItem resetViewMIT = editorViewMenuBuilder.buildResetViewMIT();
        if (null != resetViewMIT) {
            result.add(resetViewMIT);
        }
        
        
        EditorMenuItem rotate180MIT = editorViewMenuBuilder.buildRotateView180MIT();
        if (null != rotate180MIT) {
            result.add(rotate180MIT);
        }
        
        
        EditorMenuItem toggleThing2DToDrawSideMIT = editorViewMenuBuilder.buildToggleThing2DToDrawSideMIT();
        if (null != toggleThing2DToDrawSideMIT) {
            result.add(toggleThing2DToDrawSideMIT);
        }
        
        
        EditorMenuItem showHideLayerToolMIT = editorViewMenuBuilder.buildShowHideLayerToolMIT();
        // The layer tool item brings its own separator, so no separator is added when the builder
        // has no such item.
        if (null != showHideLayerToolMIT) { 
            result.addSeparator();
            result.add(showHideLayerToolMIT);
        }
        
        return result;
    }
}
