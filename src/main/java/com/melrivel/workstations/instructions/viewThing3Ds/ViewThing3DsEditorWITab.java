package com.melrivel.workstations.instructions.viewThing3Ds;

import com.melrivel.things.viewThing3Ds.ViewThing3D;
import com.melrivel.viewer2D.modular.editor.ViewThing3DEditor;
import com.melrivel.workstations.instructions.EditorWITab;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JTabbedPane;

/**
 * Holds a nested JTabbedPane with one ViewThing3DEditorWITab per editor, in the order of the given
 * list; an empty list gives an empty tabbed pane.
 */
public class ViewThing3DsEditorWITab extends EditorWITab 
{

    private List<ViewThing3DEditorWITab> viewThing3DEditorWITabs;

    //
    // PUBLIC INTERFACE
    //
    public ViewThing3DsEditorWITab(String title, List<ViewThing3DEditor> viewThing3DEditors) 
    {
        super(title);
        initComponent(viewThing3DEditors);
    }

    //
    // PRIVATE INTERFACE
    //
    private void initComponent(List<ViewThing3DEditor> viewThing3DEditors) 
    {

        // 1.) Allocate needed items
        viewThing3DEditorWITabs = new ArrayList<>();
        JTabbedPane tabbedPane = new JTabbedPane();

        // 2.) Create viewThing3DEditorWITabs and corresponding tabs to hold them
        ViewThing3D viewThing3D;
        ViewThing3DEditorWITab viewThing3DEditorWITab;

        for (ViewThing3DEditor viewThing3DEditor : viewThing3DEditors) 
        {

            // 2.1) Retrieve the viewThing3D to display
            viewThing3D = viewThing3DEditor.getThing2DToDraw();

            // 2.2) Create a ViewThing3DEditorWITab for the viewThing3DEditor and viewThing3D
            viewThing3DEditorWITab = new ViewThing3DEditorWITab(viewThing3D.getDisplayName(), viewThing3DEditor);

            // 2.3) Add the tab to the tabbedPane
            tabbedPane.addTab(viewThing3DEditorWITab.getTitle(), viewThing3DEditorWITab);

            // 2.4) Add the tab to the list
            viewThing3DEditorWITabs.add(viewThing3DEditorWITab);
        }

        // 3.) Add the tabbedPane to the ViewThing3DsEditorWITab
        add(tabbedPane, BorderLayout.CENTER);
    }

    //
    // GETTER AND SETTERS
    //
    public void updateEditorTabs() 
    {
        for (ViewThing3DEditorWITab viewThing3DEditorWITab : viewThing3DEditorWITabs) 
        {
            // Re-sets each tab's component to the editor it was built with.
            viewThing3DEditorWITab.setComponent(viewThing3DEditorWITab.getViewThing3DEditor());
        }
    }

    public List<ViewThing3DEditorWITab> getViewThing3DEditorWITabs() 
    {
        // Returns the live list, so changes made by callers are seen by updateEditorTabs.
        return viewThing3DEditorWITabs;
    }

    public List<ViewThing3DEditor> getViewThing3DEditors() 
    {
        // Builds a new list on each call, in tab order; changing it does not change the tabs.
        List<ViewThing3DEditor> viewThing3DEditors = new ArrayList<>();
        for (ViewThing3DEditorWITab viewThing3DEditorWITab : viewThing3DEditorWITabs) 
        {
            viewThing3DEditors.add(viewThing3DEditorWITab.getViewThing3DEditor());
        }
        return viewThing3DEditors;
    }

}
