/*
 * Supplies the view-menu items for the cutout editor, each created by EditorMenuItemFactory for
 * the inherited menuBar. The visibility toggles for cutouts, graphics, exclusions, constructions,
 * build sheets and maskings are always built, as are zoom, reset and the draw-side toggle. The
 * area, bounds and segment diagnostics exist only for program administrators. Unlike
 * DefaultViewMenuBuilder, it does not override the 180-degree rotation, WI-object and layer-tool
 * items, so those come from EditorViewMenuBuilder.
 */
package com.melrivel.viewer2D.modular.editor.menubar.builders;

import com.melrivel.config.Config;
import com.melrivel.viewer2D.modular.editor.EditorMenuBar;
import com.melrivel.viewer2D.modular.editor.menubar.menuitems.EditorCheckBoxMenuItem;
import com.melrivel.viewer2D.modular.editor.menubar.menuitems.EditorMenuItem;

public class CutoutViewMenuBuilder extends EditorViewMenuBuilder {
    
    public CutoutViewMenuBuilder(EditorMenuBar menuBar) {
        super(menuBar);
    }
   
    @Override
    public EditorCheckBoxMenuItem buildShowCutoutsMIT() {
        return EditorMenuItemFactory.createShowCutoutsMIT(menuBar);
    }  
    
    @Override
    public EditorCheckBoxMenuItem buildShowGraphicsMIT() {
        return EditorMenuItemFactory.createShowGraphicsMIT(menuBar);
    }  
    
    @Override
    public EditorCheckBoxMenuItem buildShowExclusionsMIT() {
        return EditorMenuItemFactory.createShowExclusionsMIT(menuBar);
    }  
    
    @Override
    public EditorCheckBoxMenuItem buildShowConstructionsMIT() {
        return EditorMenuItemFactory.createShowConstructionsMIT(menuBar);
    }      
    
    @Override
    public EditorCheckBoxMenuItem buildShowBuildSheetsMIT() {
        return EditorMenuItemFactory.createShowBuildSheetsMIT(menuBar);
    }      
    
    @Override
    public EditorCheckBoxMenuItem buildShowMaskingsMIT() {
        return EditorMenuItemFactory.createShowMaskingsMIT(menuBar);
    }  
    
    /**
     * Checks the program-admin flag from the Config singleton each time it runs, so the result
     * reflects that setting when the menu is built. For other users it returns null, and the
     * caller must treat null as meaning no item rather than adding it.
     */
    @Override
    public EditorCheckBoxMenuItem buildShowAbsoluteAreasMIT() {
        if ( Config.Instance().isProgramAdmin() ) {
            return EditorMenuItemFactory.createShowAbsoluteAreasMIT(menuBar);
        }
        return null;
    }
    
    @Override
    public EditorCheckBoxMenuItem buildShowRectBoundsMIT() {
        if ( Config.Instance().isProgramAdmin() ) {
            return EditorMenuItemFactory.createShowRectBoundsMIT(menuBar);
        }
        return null;
    }
    
    @Override
    public EditorCheckBoxMenuItem buildShowAbsoluteSegmentsMIT() {
        if ( Config.Instance().isProgramAdmin() ) {
            return EditorMenuItemFactory.createShowAbsoluteSegmentsMIT(menuBar);
        }
        return null;
    }
    
    /**
     * Uses the same admin gate as the area, bounds and absolute-segment items, so a non-admin gets
     * none of the four diagnostic toggles from this builder.
     */
    @Override
    public EditorCheckBoxMenuItem buildShowRelativeSegmentsMIT() {
        if ( Config.Instance().isProgramAdmin() ) {
            return EditorMenuItemFactory.createShowRelativeSegmentsMIT(menuBar);
        }
        return null;
    }
    
    @Override
    public EditorMenuItem buildZoomInMIT() {
        return EditorMenuItemFactory.createZoomInMIT(menuBar);
    }
    
    @Override
    public EditorMenuItem buildZoomOutMIT() {
        return EditorMenuItemFactory.createZoomOutMIT(menuBar);
    }
    
    @Override
    public EditorMenuItem buildResetViewMIT() {
        return EditorMenuItemFactory.createResetViewMIT(menuBar);
    }
        
    @Override
    public EditorMenuItem buildToggleThing2DToDrawSideMIT() {
        return EditorMenuItemFactory.createToggleThing2DToDrawSideMIT(menuBar);
    }
    
}
