/*
 * Menu action that copies a library item and puts the viewer into placing mode for it, labelled
 * with the item's name and part number.
 */
package com.melrivel.library;

import com.melrivel.things.thing2d.legacy.Thing2D_v6;
import com.melrivel.things.legacy.Thing_v6;
import com.melrivel.viewer2D.ViewerPanel;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;

class PartMenuItemPressedAction extends AbstractAction {
    FileTreeItem m;
    ViewerPanel parent;
    
    public PartMenuItemPressedAction(FileTreeItem m, ViewerPanel parent) {
        super();
        this.parent = parent;
        this.m=m;
        putValue(Action.NAME, m.getName()+" - pn:"+m.getPartnumber());
        putValue(Action.SHORT_DESCRIPTION, m.getDescription());
    }
    
    @Override
    public void actionPerformed(ActionEvent e) {
        Thing_v6 t;
        t = m.getItemCopy();
        // Only 2D things are placed, and only while the viewer has a root to supply the parser;
        // otherwise nothing happens.
        if (t != null && t instanceof Thing2D_v6 && parent.getRoot() != null) {
            t.setParser(parent.getRoot().getParser());
            parent.setPlaceThing2DsMode((Thing2D_v6)t);
        }
    }
}
