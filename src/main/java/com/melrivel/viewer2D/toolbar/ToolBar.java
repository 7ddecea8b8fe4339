/*
 * Panel that holds two groups of tools, fixed tools in one sub-panel and context tools in another,
 * each laid out along the orientation given to the constructor. Every add, remove or replace
 * changes both the list and its panel and then revalidates, so the two keep the same order.
 * refreshTools asks each tool to refresh. UpdateAll pushes each ContextTool's field into the
 * selection, fixed tools first, and stops at the first bad move.
 */
package com.melrivel.viewer2D.toolbar;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JPanel;

public class ToolBar extends JPanel {

    private List<PanelTool> contextTools;
    private List<PanelTool> fixedTools = new ArrayList<PanelTool>();
    private JPanel fixedPanel;
    private JPanel contextPanel;
    

    public List<PanelTool> getContextTools() {
        return contextTools;
    }

    /**
     * The given list is stored, not copied, so later adds and removes also change the caller's
     * list.
     */
    public void setContextTools(List<PanelTool> tools) {
        contextPanel.removeAll();
        contextTools = tools;
        for (PanelTool bt : tools) {
            contextPanel.add(bt);
            bt.setAlignmentX(LEFT_ALIGNMENT);
        }
        this.revalidate();
    }

    

    public List<PanelTool> getFixedTools() {
        return fixedTools;
    }

    public void setFixedTools(List<PanelTool> tools) {
        fixedPanel.removeAll();
        fixedTools = tools;
        for (PanelTool bt : tools) {
            fixedPanel.add(bt);
            bt.setAlignmentX(LEFT_ALIGNMENT);
        }
        this.revalidate();
    }

    /**
     * A tool that is already present (by equals) is not added twice, but the panel is still
     * revalidated.
     */
    public void addContextTool(PanelTool t) {
        if(!contextTools.contains(t)) {
            contextTools.add(t);
            t.setAlignmentX(LEFT_ALIGNMENT);
            contextPanel.add(t);

        }
        this.revalidate();
    }
    
    public void addFixedTool(PanelTool t) {
        if(!fixedTools.contains(t)) {
            fixedTools.add(t);
            t.setAlignmentX(LEFT_ALIGNMENT);
            fixedPanel.add(t);
        }
        this.revalidate();
    }

    public boolean hasFixedTool(PanelTool t) {
        return fixedTools.contains(t);
    }

    public boolean hasContextTool(PanelTool t) {
        return contextTools.contains(t);
    }

    /**
     * The result says whether the list held the tool; the panel removal runs either way.
     */
    public boolean removeFixedTool(PanelTool pt) {
        boolean success = fixedTools.remove(pt);
        fixedPanel.remove(pt);
        this.revalidate();
        return success;
    }

    public boolean removeContextTool(PanelTool pt) {
        boolean success = contextTools.remove(pt);
        contextPanel.remove(pt);
        this.revalidate();
        return success;
    }

    public ToolBar(int orient) {
        contextTools = new ArrayList<PanelTool>();
        
        setLayout(new GridBagLayout());
        
        setBorder(BorderFactory.createRaisedBevelBorder());
        
        fixedPanel = new JPanel();
        // orient is passed to BoxLayout, so it must be one of BoxLayout's axis constants.
        fixedPanel.setLayout(new BoxLayout(fixedPanel, orient));
        
        contextPanel = new JPanel();
        contextPanel.setLayout(new BoxLayout(contextPanel, orient));
        
        GridBagConstraints c = new GridBagConstraints();
        
        c.fill = GridBagConstraints.NONE;
        c.gridx = 0;
        c.gridy = 0;
        c.weightx = 0.0;
        c.weighty = 0.0;
        c.anchor = GridBagConstraints.NORTHWEST;
        
        add(fixedPanel, c);
        
        // Horizontal: the context panel sits to the right of the fixed panel and takes all extra
        // width. Otherwise it goes below, keeps the NORTHWEST anchor, and takes all extra height.
        if(orient == BoxLayout.X_AXIS || orient == BoxLayout.LINE_AXIS) {
            c.gridx = 1;
            c.gridy = 0;
            c.weightx = 1.0;
            c.weighty = 0.0;
            c.anchor = GridBagConstraints.WEST;

        } else {
            c.gridy = 1;
            c.gridx = 0;
            c.weighty = 1.0;
            c.weightx=0.0;
        }
        
        add(contextPanel, c);
        

    }

    public void refreshTools() {
        for(PanelTool p:contextTools)
            p.refreshToolCallback();
        for(PanelTool p:fixedTools)
            p.refreshToolCallback();
    }

    public boolean UpdateAll() {
        boolean badMove = false;
        for(PanelTool pt : fixedTools) {
            if(ContextTool.class.isInstance(pt)) {
                // As soon as any tool returns true, UpdateAll returns, so the tools after it are
                // not updated.
                badMove = ((ContextTool)pt).DoUpdateToSelectedObject();
                if(badMove) return true;
            }
        }
        for(PanelTool pt : contextTools) {
            if(ContextTool.class.isInstance(pt)) {
                badMove = ((ContextTool)pt).DoUpdateToSelectedObject();
                if(badMove) return true;
            }
        }
        
        return false;
    }
}
