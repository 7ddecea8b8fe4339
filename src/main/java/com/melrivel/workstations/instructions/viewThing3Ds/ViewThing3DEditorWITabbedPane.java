package com.melrivel.workstations.instructions.viewThing3Ds;

import com.melrivel.workstations.instructions.EditorWITabbedPane;
import com.melrivel.workstations.instructions.WorkInstructionPanelViewer;

public class ViewThing3DEditorWITabbedPane extends EditorWITabbedPane 
{

    //
    // PUBLIC INTERFACE
    //
    public ViewThing3DEditorWITabbedPane(ViewThing3DEditorWorkInstruction editorWI, WorkInstructionPanelViewer viewer) {
        super(editorWI, viewer);

        // Adds any edit tabs not already added by super
        addViewThing3DEditorTab();
    }

    /**
     * Replaces editorTab with a ViewThing3DEditorWITab; getEditorWITab casts editorTab to that
     * type, so this must run before that getter is used.
     */
    private void addViewThing3DEditorTab() 
    {
        editorTab = new ViewThing3DEditorWITab("Edit 3D View", getEditorWI().getEditor());
        addTab(editorTab.getTitle(), editorTab);
    }

    @Override
    public void updateEditorTabs() 
    {
        super.updateEditorTabs();

        /* Update the tabs to refer and/or display content related to the editorWI or
         * in the case of the image editor tab, the associated ImageWI */
        getEditorWI().resetRootThing();
        // resetRootThing runs first so the editor shows this instruction's root thing before it is
        // put back into the tab.
        editorTab.setComponent(getEditorWITab().getViewThing3DEditor());
    }

    @Override
    protected void processTabChange() 
    {

        // Tab changed, node is staged for update even if no changes occur
        editorWI.getImageWIContainer().stageComponentForUpdate();
        super.processTabChange();
    }

    //
    // GETTERS AND SETTERS
    //
    public ViewThing3DEditorWITab getEditorWITab() 
    {
        return (ViewThing3DEditorWITab) editorTab;
    }

    @Override
    public ViewThing3DEditorWorkInstruction getEditorWI() 
    {
        return (ViewThing3DEditorWorkInstruction) editorWI;
    }

}
