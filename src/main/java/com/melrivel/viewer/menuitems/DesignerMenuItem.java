package com.melrivel.viewer.menuitems;

import com.melrivel.userusage.UserUsageEventHandler;
import com.melrivel.viewer.designeractions.DesignerAction;

import javax.swing.JMenuItem;

/**
 * A menu item for a DesignerAction.
 * Adds a UserUsageEventHandler as well.
 */
public class DesignerMenuItem extends JMenuItem
    {
    public DesignerMenuItem(final DesignerAction action)
        {
        super(action);
        // Each click also reaches a new UserUsageEventHandler, in addition to the action installed
        // by super.
        this.addActionListener(new UserUsageEventHandler());
        }
    }
