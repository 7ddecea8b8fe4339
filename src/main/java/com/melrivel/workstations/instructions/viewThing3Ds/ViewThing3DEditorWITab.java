/*
 * Holds a tab title and the ViewThing3DEditor it was built with. The editor reference is fixed at
 * construction, and the tabbed panes read it back through the getter to set the tab's component.
 */
package com.melrivel.workstations.instructions.viewThing3Ds;

import com.melrivel.viewer2D.modular.editor.ViewThing3DEditor;
import com.melrivel.workstations.instructions.EditorWITab;

public class ViewThing3DEditorWITab extends EditorWITab 
{

    private final ViewThing3DEditor viewThing3DEditor;

    //
    // PUBLIC INTERFACE
    //
    public ViewThing3DEditorWITab(String title, ViewThing3DEditor viewThing3DEditor) 
    {
        super(title);
        this.viewThing3DEditor = viewThing3DEditor;
    }

    //
    // GETTERS AND SETTERS
    //
    public ViewThing3DEditor getViewThing3DEditor() 
    {
        return viewThing3DEditor;
    }

}
