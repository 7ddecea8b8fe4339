/*
 * Panel showing a row of components that can all be swapped for a new list at runtime.
 */
package com.melrivel.library;

import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.LayoutManager;
import java.util.ArrayList;

import javax.swing.JPanel;

public class ToolBar extends JPanel {

    public ToolBar() {
        super(new FlowLayout(FlowLayout.RIGHT));
    }

    public ToolBar(ArrayList<Component> comps) {
        super(new FlowLayout(FlowLayout.LEADING));
        for (Component c : comps) {
            add(c);
        }
    }

    public void RefreshTools(ArrayList<Component> comps) {
        removeAll();
        for (Component c : comps) {
            add(c);
        }
        invalidate();
        repaint();
        // Running the layout manager directly positions the new components at once rather than at
        // the next validation.
        LayoutManager m = getLayout();
        m.layoutContainer(this);
    }
    
}
