/*
 * Wraps the viewer in a JTabbedPane, shown and closed like the panel wrapper: it is made visible
 * before the viewer is prepared and removed from its parent after the viewer is closed.
 */
package com.melrivel.workstations.AWIComponent;

import com.melrivel.workstations.instructions.WorkInstructionPanelViewer;

import javax.swing.JComponent;
import javax.swing.JTabbedPane;

/**
 * AWIComponent where the contained component is a JTabbedPane
 * 
 */
public class AWITabbedPaneComponent extends AWIComponent {

    /**
     * Holds whatever index was last passed to setTabIndex; it is 0 until then.
     */
    private int tabIndex;

    public AWITabbedPaneComponent(WorkInstructionPanelViewer viewer) {
        super(viewer);
    }

    @Override
    public void showComponent() {
        component.setVisible(true);
        super.showComponent();
    }

    @Override
    public void closeComponent() {
        super.closeComponent();
        JTabbedPane tabbedPane = getComponent();
        JComponent parent = (JComponent) tabbedPane.getParent();
        if (null != tabbedPane.getParent()) {
            parent.remove(tabbedPane);
        }

    }

    /**
     * A tabbed pane has no title of its own here, so the title is ignored.
     */
    @Override
    public void setTitle(String title) {
        // Do nothing

    }

    @Override
    public JTabbedPane getComponent() {
        return (JTabbedPane) component;
    }

    public int getTabIndex() {
        return tabIndex;
    }

    public void setTabIndex(int tabIndex) {
        this.tabIndex = tabIndex;
    }
    
    

}
