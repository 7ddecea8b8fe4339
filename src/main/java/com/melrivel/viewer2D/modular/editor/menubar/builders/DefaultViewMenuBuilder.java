/*
 * Supplies the full view-menu item set for the default editor, creating each item through
 * EditorMenuItemFactory for the inherited menuBar. The visibility toggles, zoom, reset, 180-degree
 * rotation, draw-side toggle and layer-tool item are built for everyone. Diagnostic toggles for
 * absolute areas, rect bounds, and absolute and relative segments need the program-admin flag, and
 * the WI-object toggle needs the mechanical-admin flag. Each gated method returns null when its
 * flag is off, so the caller must leave that item out.
 */
package com.melrivel.viewer2D.modular.editor.menubar.builders;

import com.melrivel.config.Config;
import com.melrivel.viewer2D.modular.editor.EditorMenuBar;
import com.melrivel.viewer2D.modular.editor.menubar.menuitems.EditorCheckBoxMenuItem;
import com.melrivel.viewer2D.modular.editor.menubar.menuitems.EditorMenuItem;

public class DefaultViewMenuBuilder extends EditorViewMenuBuilder {
    
    public DefaultViewMenuBuilder(EditorMenuBar menuBar) {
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
     * Reads Config.Instance() on every call, so the gate reflects the flag at the moment the menu
     * is built; for non-admins it returns null.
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
    
    @Override
    public EditorCheckBoxMenuItem buildShowRelativeSegmentsMIT() {
        if ( Config.Instance().isProgramAdmin() ) {
            return EditorMenuItemFactory.createShowRelativeSegmentsMIT(menuBar);
        }
        return null;
    }
    
    /**
     * Gated by the mechanical-admin flag, which is checked separately from the program-admin flag
     * used above. A user can therefore get this item without the diagnostic toggles, or the other
     * way round.
     */
    @Override
    public EditorCheckBoxMenuItem buildShowWIObjectsMIT() {
        if ( Config.Instance().isMechanicalAdmin() ) {
            return EditorMenuItemFactory.createShowWIObjectsMIT(menuBar);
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
        
    /**
     * Built with no Config check, like the zoom and reset items; CutoutViewMenuBuilder has no
     * override of this method.
     */
    @Override
    public EditorMenuItem buildRotateView180MIT() {
        return EditorMenuItemFactory.createRotateView180MIT(menuBar);
    }
    
    @Override
    public EditorMenuItem buildToggleThing2DToDrawSideMIT() {
        return EditorMenuItemFactory.createToggleThing2DToDrawSideMIT(menuBar);
    }

    @Override
    public EditorMenuItem buildShowHideLayerToolMIT() {
        return  EditorMenuItemFactory.createShowHideLayerToolMIT(menuBar);
    }
}
