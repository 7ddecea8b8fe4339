package com.melrivel.viewer2D.modular.editor.context;

import com.melrivel.designcheck.DesignCheckResults;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.viewer2D.modular.editor.Editor;
import com.melrivel.viewer2D.modular.editor.toolbar.ContextTool;
import com.melrivel.viewer2D.modular.editor.toolbar.Tool;
import com.melrivel.viewer2D.modular.editor.toolbar.bendCollectionTools.BendCollectionComboTool;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JPanel;

/**
 * EditorContextBar is a custom JPanel that represents the context bar in the editor.
 * It allows adding, removing, and managing tools dynamically.
 */
public class EditorContextBar extends JPanel {

    private final EditorContextManager contextManager;
    private final JPanel fixedPanel;
    private final JPanel contextPanel;

    private int toolWidth = 180;

    /**
     * Constructs a new EditorContextBar with the specified layout and editor.
     * 
     * @param layout The layout for the EditorContextBar.
     * @param editor The editor to use.
     */
    public EditorContextBar(int layout, Editor editor) {
        this.contextManager = new EditorContextManager(editor);

        this.setLayout(new GridBagLayout());
        this.setBorder(BorderFactory.createRaisedBevelBorder());
        // The bar's preferred size is fixed here at construction. setToolWidth resizes the tools
        // only.
        this.setPreferredSize(new Dimension(toolWidth, 600));

        fixedPanel = new JPanel();
        fixedPanel.setLayout(new BoxLayout(fixedPanel, layout));

        // The fixed panel sits at cell (0,0) with zero weight and no fill, so it keeps its
        // preferred size in the top-left corner.
        GridBagConstraints c = new GridBagConstraints();
        c.fill = GridBagConstraints.NONE;
        c.gridx = 0;
        c.gridy = 0;
        c.weightx = 0;
        c.weighty = 0;
        c.anchor = GridBagConstraints.NORTHWEST;
        add(fixedPanel, c);

        // The constraints object is reused, so fill NONE carries over, and so does anchor
        // NORTHWEST on the vertical branch. For Y_AXIS or PAGE_AXIS the context panel goes in row
        // 1 below the fixed panel and takes all spare height. For horizontal axes it goes in
        // column 1 and takes all spare width.
        if (layout != BoxLayout.X_AXIS && layout != BoxLayout.LINE_AXIS) {
            c.gridy = 1;
            c.gridx = 0;
            c.weighty = 1.0d;
            c.weightx = 0;
        } else {
            c.anchor = GridBagConstraints.WEST;
            c.gridx = 1;
            c.gridy = 0;
            c.weightx = 1.0d;
            c.weighty = 0;
        }

        contextPanel = new JPanel();
        contextPanel.setLayout(new BoxLayout(contextPanel, layout));
        add(contextPanel, c);
    }

    /**
     * Populates all context tools in the context manager and adds them to the panel.
     */
    public void populateAllContextTools() { 
        contextManager.populate();
        addAllToolsToPanel();
    }


    /**
    * Adds all tools to the context panel and fixed panel.
    * This method ensures that both context and fixed tools are added to their respective panels.
    */
    public void addAllToolsToPanel(){
        // The panels are not cleared first, so a repeat call moves existing components to the end
        // instead of duplicating them.
        for(ContextTool t : contextManager.getContextTools()){
            addContextTool(t);
        }
        for(Tool t : contextManager.getFixedTools()) {
            addFixedTool(t);
        }
    }

    /**
     * Gets the EditorContextManager associated with this EditorContextBar.
     * 
     * @return The EditorContextManager.
     */
    public EditorContextManager getContextManager() {
        return this.contextManager;
    }

    /**
     * If several combo tools are active, the last one in list order wins. Returns null when none
     * is active.
     */
    public BendCollectionComboTool getActiveBendCollectionComboTool() {
        BendCollectionComboTool bendCollectionComboTool = null;
        for(ContextTool contextTool : this.getContextTools()) {
            if(contextTool instanceof BendCollectionComboTool) {
                if(((BendCollectionComboTool)contextTool).isActive()) {
                    bendCollectionComboTool = (BendCollectionComboTool)contextTool;
                }
            }
        }
        return bendCollectionComboTool;
    }
    
    public boolean hasActiveBendCollectionComboTool() {
        return null != getActiveBendCollectionComboTool();
    }

    public int getToolWidth(){
        return this.toolWidth;
    }

    public void setToolWidth(int width){
        this.toolWidth = width;
        // Only context tools are resized here, so fixed tools keep the width they were given when
        // added.
        for(Tool t : contextManager.getContextTools()){
            setToolToWidth(t, width);
        }
        this.revalidate();
    }

    /**
     * Only the width changes; the height comes from the current preferred size. Pinning min, max
     * and preferred to one size keeps BoxLayout from stretching the tool. For example, a preferred
     * size of 150x30 at width 180 gives 180x30 for all of them.
     */
    public static void setToolToWidth(Tool t, int width){
        Dimension d = t.getComponent().getPreferredSize();
        d.width = width;
        t.getComponent().setPreferredSize(d);
        t.getComponent().setMaximumSize(d);
        t.getComponent().setMinimumSize(d);
        t.getComponent().setSize(d);

    }

    /**
     * Checks the context tools for updates and validations.
     */
    public void checkContext() {
        contextManager.checkContext();
    }
    
    /**
     * Gets the list of context tools.
     * 
     * @return List of ContextTool.
     */
    public List<ContextTool> getContextTools(){
        return contextManager.getContextTools();
    }

    /**
     * Sets the context tools.
     * 
     * @param tools The list of ContextTool to set.
     */
    public void setContextTools(List<ContextTool> tools){
        // Clearing first makes this a replacement rather than an append. The panel is rebuilt
        // before the manager's list is swapped.
        contextPanel.removeAll();

        for(Tool bt : tools){
            setToolToWidth(bt, this.toolWidth);
            // Left alignment keeps the components flush to one edge in a vertical BoxLayout.
            bt.getComponent().setAlignmentX(Component.LEFT_ALIGNMENT);
            contextPanel.add(bt.getComponent());
        }
        contextManager.setContextTools(tools);
        this.revalidate();

    }

    /**
     * Gets the list of fixed tools.
     * 
     * @return List of Tool.
     */
    public List<Tool> getFixedTools(){
        return contextManager.getFixedTools();
    }

    /**
     * Sets the fixed tools.
     * 
     * @param tools The list of Tool to set.
     */
    public void setFixedTools(List<Tool> tools){
        fixedPanel.removeAll();

        for(Tool bt : tools){
            setToolToWidth(bt, this.toolWidth);
            bt.getComponent().setAlignmentX(Component.LEFT_ALIGNMENT);
            fixedPanel.add(bt.getComponent());
        }
        contextManager.setFixedTools(tools);
        this.revalidate();
    }

    /**
     * Adds a context tool to the list and panel.
     * 
     * @param t The ContextTool to add.
     */
    public void addContextTool(ContextTool t){
        // The manager list never gains a duplicate. The component is still added, and Swing moves
        // an already-present child to the end rather than adding it twice.
        if(!contextManager.hasContextTool(t)){
            contextManager.addContextTool(t);
        }
        setToolToWidth(t, this.toolWidth);
        t.getComponent().setAlignmentX(Component.LEFT_ALIGNMENT);
        contextPanel.add(t.getComponent());
        this.revalidate();

    }

    /**
     * Adds a fixed tool to the list and panel.
     * 
     * @param t The Tool to add.
     */
    public void addFixedTool(Tool t){
        if(!contextManager.hasFixedTool(t)){
            contextManager.addFixedTool(t);
        }
        setToolToWidth(t, this.toolWidth);
        t.getComponent().setAlignmentX(Component.LEFT_ALIGNMENT);
        fixedPanel.add(t.getComponent());
        this.revalidate();
    }

    /**
     * Checks if a fixed tool is already in the list.
     * 
     * @param t The Tool to check.
     * @return True if the tool is in the list, false otherwise.
     */
    public boolean hasFixedTool(Tool t){
        return contextManager.hasFixedTool(t);
    }

    /**
     * Checks if a context tool is already in the list.
     * 
     * @param t The Tool to check.
     * @return True if the tool is in the list, false otherwise.
     */
    public boolean hasContextTool(Tool t){
       return contextManager.hasContextTool(t);
    }

    /**
     * Finds a tool by its class name.
     * 
     * @param className The class name of the tool to find.
     * @return The Tool if found, null otherwise.
     */
    public Tool getToolByClassName(String className){
        return contextManager.getToolByClassName(className);
    }

    /**
     * Gets a list of tools by their class.
     * 
     * @param <T> The type of the tools.
     * @param classToFind The class to find.
     * @return List of tools of the specified class.
     */
    public <T extends ContextTool> List<T> getToolsByClass(Class classToFind){
        return contextManager.getToolsByClass(classToFind);
    }

    /**
     * Removes a fixed tool from the panel and list.
     * 
     * @param pt The Tool to remove.
     * @return True if the tool was removed, false otherwise.
     */
    public boolean removeFixedTool(Tool pt){

        // The component is taken off the panel only when the manager confirms it held the tool.
        if(contextManager.removeFixedTool(pt)){
            fixedPanel.remove(pt.getComponent());
            this.revalidate();
            return true;
        }
        return false;
    }

    /**
     * Removes a context tool from the panel and list.
     * 
     * @param pt The Tool to remove.
     * @return True if the tool was removed, false otherwise.
     */
    public boolean removeContextTool(Tool pt){
        
        if (contextManager.removeContextTool(pt)){
            contextPanel.remove(pt.getComponent());
            this.revalidate();
            return true;
        }
        return false;
    }
    
    /**
     * Refreshes the tools in the context manager.
     */
    public void refreshTools(){
        contextManager.refreshTools();
    }

    /**
     * Updates all tools in the context manager.
     */
    public DesignCheckResults updateAll(){
        return contextManager.updateAll();
    }

    public void setDrawType(Thing2D.PATH_TYPE drawType) {
        contextManager.setDrawType(drawType);
    }
}
