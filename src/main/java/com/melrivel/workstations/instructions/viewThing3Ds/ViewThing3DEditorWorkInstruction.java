/*
 * Ties a ViewThing3DEditor to a root thing built from a Thing3DImageWI's ViewThing3D, and keeps
 * that root thing installed in the editor. The constructor builds the root thing through
 * initInstruction. onImageWIChanged points that same root thing at a new image's ViewThing3D and
 * reinstalls it. resetRootThing, which ViewThing3DEditorWITabbedPane.updateEditorTabs also calls,
 * puts it back into the editor. initEditorWITabbedPane creates the matching tabbed pane, and the
 * getters cast it back to its specific type.
 */
package com.melrivel.workstations.instructions.viewThing3Ds;

import com.melrivel.viewer2D.LayerDrawOptions;
import com.melrivel.viewer2D.modular.editor.ViewThing3DEditor;
import com.melrivel.viewer2D.modular.editor.rootthing2d.ViewThing3DEditorRootThing;
import com.melrivel.workstations.instructions.EditorWorkInstruction;
import com.melrivel.workstations.instructions.ImageWorkInstruction;
import com.melrivel.workstations.instructions.Thing3DImageWI;
import com.melrivel.workstations.instructions.WorkInstructionPanelViewer;

public class ViewThing3DEditorWorkInstruction extends EditorWorkInstruction 
{

    private ViewThing3DEditorRootThing viewThing3DEditorRootThing;

    //
    // PUBLIC INTERFACE
    //
    public ViewThing3DEditorWorkInstruction(ViewThing3DEditor editor, Thing3DImageWI thing3DImageWI,
            LayerDrawOptions layerDrawOptions) 
    {
        super(editor, thing3DImageWI, layerDrawOptions);
        initInstruction(thing3DImageWI);
    }

    public void initInstruction(Thing3DImageWI thing3DImageWI) 
    {
        // Calling this again builds a new root thing, but the editor only receives it once
        // resetRootThing runs.
        viewThing3DEditorRootThing = new ViewThing3DEditorRootThing(thing3DImageWI.getViewThing3D());
    }

    //
    // GETTERS AND SETTERS
    //
    @Override
    public ViewThing3DEditor getEditor() 
    {
        return (ViewThing3DEditor) editor;
    }

    @Override
    public ViewThing3DEditorWITabbedPane getEditorWITabbedPane() 
    {
        return (ViewThing3DEditorWITabbedPane) editorWITabbedPane;
    }

    //
    // OVERRIDE INTERFACE
    //
    @Override
    public void initEditorWITabbedPane(WorkInstructionPanelViewer viewer) 
    {
        editorWITabbedPane = new ViewThing3DEditorWITabbedPane(this, viewer);
    }

    @Override
    public void onImageWIChanged(ImageWorkInstruction imageWI) 
    {
        // Image instructions of any other type are ignored, so the editor keeps its current root
        // thing.
        if (imageWI instanceof Thing3DImageWI) 
        {
            viewThing3DEditorRootThing.setThingToDraw(((Thing3DImageWI) imageWI).getViewThing3D());
            resetRootThing();
            adjustFontInEditor(editor, imageWI);
        }
    }

    public void resetRootThing() 
    {
        editor.setEditorRootThing(viewThing3DEditorRootThing);
    }

}
