/*
 * Lays out the Edit menu from whatever items an EditorEditMenuBuilder provides. It asks for each
 * item in a fixed order and adds it only when the builder returns non-null, so a builder drops an
 * item by returning null. The groups run in this order: callouts, delete and clipboard,
 * properties, tree and template tools, undo and redo, then mode reset and preferences. A separator
 * between two groups comes from a Config admin flag, from a fixed call, or from a hasSection flag
 * that records whether the group just added anything.
 */
package com.melrivel.viewer2D.modular.editor.menubar.builders;

import com.melrivel.config.Config;
import com.melrivel.viewer2D.modular.editor.menubar.menuitems.EditorMenuItem;

import javax.swing.JMenu;

public class EditorEditMenuDirector {
    
    public JMenu makeEditMenu(EditorEditMenuBuilder builder) {
        JMenu m = builder.getMenu();

        EditorMenuItem mit = builder.buildCreatePEMCalloutMIT();
        if (null != mit)
            m.add(mit);
        
        mit = builder.buildRemovePEMCalloutMIT();
        if (null != mit)
            m.add(mit);    
        
        mit = builder.buildCreateCSKCalloutMIT();
        if (null != mit)
            m.add(mit);
        
        mit = builder.buildRemoveCSKCalloutMIT();
        if (null != mit)
            m.add(mit);
        
        mit = builder.buildCreateTappedHoleCalloutMIT();
        if (null != mit)
            m.add(mit);
        
        mit = builder.buildRemoveTappedHoleCalloutMIT();
        if (null != mit)
            m.add(mit);
        
        // The separator after the callout group appears only for program admins, whether or not
        // any callout item was added.
        if ( Config.Instance().isProgramAdmin() ) {
            m.addSeparator();
        }
        
        mit = builder.buildDeleteMIT();
        if (null != mit)
            m.add(mit);
        
        mit = builder.buildCutMIT();
        if (null != mit)
            m.add(mit);
        
        mit = builder.buildCopyMIT();
        if (null != mit)
            m.add(mit);
        
        mit = builder.buildPasteMIT();
        if (null != mit)
            m.add(mit);

        m.addSeparator();
        
        boolean hasSection = false;
        mit = builder.buildEditPropertiesMIT();
        if (null != mit){
            m.add(mit);
            hasSection = true;
        }
        
        // Resetting hasSection here makes the next separator depend only on the next group's own
        // items. For example, if properties is present but no tree, shift or unlock item is, one
        // separator follows properties and none follows the empty group.
        if ( hasSection ) {
            m.addSeparator();
            hasSection = false;
        }
        
        // The part-tree item is not requested at all unless the editor has a Viewer2D parent.
        if (builder.getEditor().hasViewer2DParent()){
            mit = builder.buildViewPartTreeMIT();
            if (null != mit){
                m.add(mit);
                hasSection = true;
            }
        }
        
        mit = builder.buildShiftChildrenMIT();
        if (null != mit){
            m.add(mit);
            hasSection = true;
        }
      
        if ( Config.Instance().isMechanicalAdmin() ) {
            mit = builder.buildUnlockTemplatesMIT();
            if (null != mit){
                m.add(mit);            
                hasSection = true;
            }
        }
        
        if ( hasSection ) {
            m.addSeparator();                        
        }

        mit = builder.buildUndoMIT();
        if (null != mit)
            m.add(mit);
        
        mit = builder.buildRedoMIT();
        if (null != mit)
            m.add(mit); 
        
        m.addSeparator();
        
        mit = builder.buildResetModeMIT();
        if (null != mit)
            m.add(mit);
        
        mit = builder.buildPreferencesMIT();
        if (null != mit)
            m.add(mit);

        return m;
    }   
}
