/*
 * Panel of property tools, laid out along the BoxLayout axis passed to the constructor. It keeps a
 * fixedTools list next to its Swing children, and every tool is sized to toolWidth. refreshTools
 * loads current values into the tools, and updateTools pushes the ContextTool values out and
 * collects their design-check results. As a selection listener, it rechecks tool visibility
 * whenever the selection changes.
 */
package com.melrivel.viewer2D.modular.editor;

import com.melrivel.designcheck.DesignCheckResults;
import com.melrivel.utils.AWTUtils;
import com.melrivel.viewer2D.SelectionChangedListener;
import com.melrivel.viewer2D.SelectionManager;
import com.melrivel.viewer2D.modular.editor.context.EditorContextBar;
import com.melrivel.viewer2D.modular.editor.toolbar.ContextTool;
import com.melrivel.viewer2D.modular.editor.toolbar.Tool;

import java.awt.Component;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BoxLayout;
import javax.swing.JPanel;

public class EditorPropertiesPanel extends JPanel implements SelectionChangedListener {

    private final Editor editor;
    private final List<Tool> fixedTools;
    /**
     * Starts at 180 and is applied when a tool is added; changing it later does not resize tools
     * already in the panel.
     */
    private int toolWidth;

    public EditorPropertiesPanel(int layout, Editor editor) {
        this.editor = editor;
        fixedTools = new ArrayList<>();
        toolWidth = 180;
        initLayout(layout);
    }

    private void initLayout(int layout) {
        setLayout(new BoxLayout(this, layout));
    }

    public Editor getEditor() {
        return editor;
    }

    public List<Tool> getFixedTools() {
        return fixedTools;
    }

    public void addFixedTool(Tool tool) {
        // A duplicate is not listed twice, but its component is still added again, which moves it
        // to the end of the panel, and it is resized to the current width.
        if (!hasFixedTool(tool)) {
            fixedTools.add(tool);
        }

        EditorContextBar.setToolToWidth(tool, toolWidth);
        tool.getComponent().setAlignmentX(Component.LEFT_ALIGNMENT);
        add(tool.getComponent());
        revalidate();
    }

    public void addFixedTools(List<Tool> tools) {
        for (Tool tool : tools) {
            addFixedTool(tool);
        }
    }

    public void setFixedTools(List<Tool> tools) {
        removeAll();
        fixedTools.clear();

        for (Tool bt : tools) {
            EditorContextBar.setToolToWidth(bt, toolWidth);
            bt.getComponent().setAlignmentX(Component.LEFT_ALIGNMENT);
            add(bt.getComponent());
        }
        addFixedTools(tools);
        revalidate();
    }

    public boolean hasFixedTool(Tool t) {
        return fixedTools.contains(t);
    }

    public void removeFixedTool(Tool tool) {
        fixedTools.remove(tool);
        remove(tool.getComponent());
        revalidate();
    }

    public void refreshTools() {
        for (Tool tool : fixedTools) {
            tool.refreshTool();
        }
    }

    public DesignCheckResults updateTools() {
        DesignCheckResults designCheckResults = new DesignCheckResults();
        
        // Only ContextTool instances contribute results; with none, the returned results are
        // empty.
        for (Tool pt : fixedTools) {
            if(pt instanceof ContextTool) {
                designCheckResults.addResults(((ContextTool)pt).doUpdateToSelectedObject());            
            }
        }
        
        return designCheckResults;
    }

    public Tool getToolByClassName(String className) {
        for (Tool t : fixedTools) {
            // Matches on the simple class name; the first match in list order wins, and null is
            // returned when none match.
            if (t.getClass().getSimpleName().equals(className)) {
                return t;
            }
        }

        return null;
    }

    public int getToolWidth() {
        return toolWidth;
    }

    public void setToolWidth(int toolWidth) {
        this.toolWidth = toolWidth;
    }

    @Override
    public void onSelectionChanged(SelectionManager selMan) {
        // Visibility is recomputed and the tools are refreshed before revalidating, so the layout
        // reflects any tools that were hidden or shown.
        checkContext();
        AWTUtils.revalidateComponent(this);
    }

    public void checkContext() {
        for (Tool tool : fixedTools) {
            if (tool instanceof ContextTool) {
                ((ContextTool) tool).checkVisible();
            }
            tool.refreshTool();
        }
    }
}
