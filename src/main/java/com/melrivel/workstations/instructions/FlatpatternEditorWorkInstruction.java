/*
 * Binds a flat-pattern 2D editor work instruction to an optional 3D view editor and keeps the two
 * in step. Each overridden hook runs the superclass behaviour and repeats the action on the 3D
 * editor only when one was supplied. Every constructor without that argument leaves the 3D side
 * null and inert. When the instruction changes, the editor's drawn thing is reflattened, the 3D
 * editor is rebound to the first Thing3DImageWI in the image container, and draw options and the
 * metal-colour setting are copied onto it. Undo replay and undo clearing are mirrored across both
 * editors.
 */
package com.melrivel.workstations.instructions;

import com.melrivel.viewer2D.LayerDrawOptions;
import com.melrivel.viewer2D.modular.editor.DimensionedViewEditor;
import com.melrivel.viewer2D.modular.editor.Editor;
import com.melrivel.viewer2D.modular.editor.PickABaseFaceEditor;
import com.melrivel.viewer2D.modular.editor.ViewThing3DEditor;
import com.melrivel.viewer2D.modular.editor.WIFlatpatternEditor;
import com.melrivel.viewer2D.modular.editor.rootthing2d.ViewThing3DEditorRootThing;
import com.melrivel.workstations.WorkInstruction;
import com.melrivel.workstations.entities.WIPart;

import java.awt.event.ComponentEvent;
import java.util.List;

public class FlatpatternEditorWorkInstruction extends EditorWorkInstruction
{
    /**
     * Stays null until setWIPart is called.
     */
    protected WIPart wIPart;
    protected PickABaseFaceEditor pickABaseFaceEditor;
    /**
     * Fixed at construction, where null means there is no 3D view; every hook checks
     * hasViewThing3DEditor before touching it.
     */
    private final ViewThing3DEditor viewThing3DEditor;

    public FlatpatternEditorWorkInstruction(Editor editor, LayerDrawOptions drawOptions)
    {
        super(editor, drawOptions);
        viewThing3DEditor = null;
    }

    /**
     * The constructors differ only in whether an image container and a 3D editor are given; those
     * without a 3D editor leave it null.
     */
    public FlatpatternEditorWorkInstruction(Editor editor, LayerDrawOptions drawOptions, ViewThing3DEditor viewThing3DEditor)
    {
        super(editor, drawOptions);
        this.viewThing3DEditor = viewThing3DEditor;
    }

    public FlatpatternEditorWorkInstruction(Editor editor, AbstractWorkInstructionItem imageWIContainer,
                                            LayerDrawOptions drawOptions)
    {
        super(editor, imageWIContainer, drawOptions);
        this.viewThing3DEditor = null;
    }

    public FlatpatternEditorWorkInstruction(Editor editor, AbstractWorkInstructionItem imageWIContainer,
                                            LayerDrawOptions drawOptions, ViewThing3DEditor viewThing3DEditor)
    {
        super(editor, imageWIContainer, drawOptions);
        this.viewThing3DEditor = viewThing3DEditor;
    }

    public FlatpatternEditorWorkInstruction(Editor editor,
                                            List<? extends DimensionedViewEditor> dimensionedViewEditors,
                                            AbstractWorkInstructionItem imageWIContainer,
                                            LayerDrawOptions drawOptions)
    {
        super(editor, imageWIContainer, drawOptions);
        this.viewThing3DEditor = null;
    }

    public FlatpatternEditorWorkInstruction(Editor editor,
                                            List<? extends DimensionedViewEditor> dimensionedViewEditors,
                                            AbstractWorkInstructionItem imageWIContainer,
                                            LayerDrawOptions drawOptions,
                                            ViewThing3DEditor viewThing3DEditor)
    {
        super(editor, imageWIContainer, drawOptions);
        this.viewThing3DEditor = viewThing3DEditor;
    }

    @Override
    public WIFlatpatternEditor getEditor()
    {
        // The cast assumes the constructor was given a WIFlatpatternEditor; any other editor type
        // fails here with ClassCastException.
        return (WIFlatpatternEditor) editor;
    }

    public ViewThing3DEditor getViewThing3DEditor()
    {
        return viewThing3DEditor;
    }

    public boolean hasViewThing3DEditor(){return viewThing3DEditor != null;}

    @Override
    public void setCurrentInstruction(WorkInstruction instruction)
    {
        super.setCurrentInstruction(instruction);
        if (hasViewThing3DEditor())
        {
            // The instruction is also pushed to the 3D editor's context manager, so both editors
            // act on the same current instruction.
            viewThing3DEditor.getContextManager().setCurrentInstruction(instruction);
        }
    }

    @Override
    public void componentResized(ComponentEvent e)
    {
        super.componentResized(e);
        // A resize of this item also resets the 3D editor's view.
        if(hasViewThing3DEditor()) viewThing3DEditor.onResetView();
    }

    @Override
    public void updateComponent(WorkInstructionPanelViewer viewer)
    {
        super.updateComponent(viewer);
        if (hasViewThing3DEditor())
        {
            // The viewer is additionally registered for the 3D editor's drawn-2D-thing changes, on
            // top of what the superclass registers.
            viewThing3DEditor.addThing2DToDrawChangedListener(viewer);
        }
    }

    @Override
    public FlatpatternEditorWITabbedPane getEditorWITabbedPane()
    {
        // The cast holds because initEditorWITabbedPane below always stores a
        // FlatpatternEditorWITabbedPane.
        return (FlatpatternEditorWITabbedPane) editorWITabbedPane;
    }

    @Override
    public void initEditorWITabbedPane(WorkInstructionPanelViewer viewer)
    {
        editorWITabbedPane = new FlatpatternEditorWITabbedPane(this, viewer);
    }

    @Override
    public void onImageWIChanged(ImageWorkInstruction imageWI)
    {
        // A 3D image retargets the 3D editor at that image's view and sizes the 3D editor's font.
        // Any other image, or a missing 3D editor, sizes the 2D editor's font instead.
        if(imageWI instanceof Thing3DImageWI && hasViewThing3DEditor())
        {
            viewThing3DEditor.setEditorRootThing(new ViewThing3DEditorRootThing(((Thing3DImageWI) imageWI).getViewThing3D()));
            adjustFontInEditor(viewThing3DEditor, imageWI);
        }
        else adjustFontInEditor(editor, imageWI);
    }

    public WIPart getWIPart()
    {
        return wIPart;
    }

    public void setWIPart(WIPart wIPart)
    {
        this.wIPart = wIPart;
    }

    @Override
    public void onPostInstructionChanged()
    {
        // The 2D thing is reflattened first, then the 3D editor is synced, and the superclass hook
        // runs last.
        getController().reFlat(editor.getThingToDraw());
        if (hasViewThing3DEditor())
        {
            final List<Thing3DImageWI> thing3DImageWIs = getImageWIContainer()
                    .getImageWIsByClass(Thing3DImageWI.class);
            // Only the first Thing3DImageWI is used; with none, the 3D editor keeps its previous
            // root thing but still receives the draw options and colour setting.
            if(!thing3DImageWIs.isEmpty())
            {
                viewThing3DEditor.setEditorRootThing(new ViewThing3DEditorRootThing(thing3DImageWIs.get(0).getViewThing3D()));
            }
            viewThing3DEditor.syncWithEditorWIDrawOptions(drawOptions);
            viewThing3DEditor.getCanvas().setUseMetalColor(useMetalColor);
        }
        super.onPostInstructionChanged();
    }

    @Override
    public void applyUndoHistory()
    {
        // The 3D undo history is applied before the 2D one, while clearUndos below clears the 2D
        // undos first.
        if(hasViewThing3DEditor()) viewThing3DEditor.applyUndoHistory();
        super.applyUndoHistory();
    }

    @Override
    public void clearUndos()
    {
        super.clearUndos();
        if(hasViewThing3DEditor()) viewThing3DEditor.clearUndoManager();
    }
}
