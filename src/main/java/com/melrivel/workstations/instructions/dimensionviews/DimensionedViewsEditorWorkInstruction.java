package com.melrivel.workstations.instructions.dimensionviews;

import com.melrivel.things.thing2d.dimensionedviews.DimensionedView;
import com.melrivel.viewer2D.LayerDrawOptions;
import com.melrivel.viewer2D.modular.editor.DimensionedViewEditor;
import com.melrivel.viewer2D.modular.editor.Editor;
import com.melrivel.viewer2D.modular.editor.WIFlatpatternEditor;
import com.melrivel.workstations.WorkInstruction;
import com.melrivel.workstations.instructions.AbstractWorkInstructionItem;
import com.melrivel.workstations.instructions.FlatpatternEditorWorkInstruction;
import com.melrivel.workstations.instructions.ImageWorkInstruction;
import com.melrivel.workstations.instructions.WorkInstructionPanelViewer;

import java.awt.event.ComponentEvent;
import java.util.List;

/*
 * DimensionedViewsEditorWorkInstruction is the base class for WIs which
 * implement ViewEditors for BentDimensionedViews and UnBentDimensionedViews.
 * This class adds abstract methods and view editor handling to FlatpatternEditorWorkInstruction.
 */

public abstract class DimensionedViewsEditorWorkInstruction extends FlatpatternEditorWorkInstruction implements DimensionedViewImageWIChangedListener
{
    // view editors for the dimensioned views
    private final List<DimensionedViewEditor> dimensionedViewEditors;

    // base constructor for subclasses
    public DimensionedViewsEditorWorkInstruction(WIFlatpatternEditor a_editor,
            List<DimensionedViewEditor> a_dimensionedViewEditors,
            AbstractWorkInstructionItem a_imageWIContainer,
            LayerDrawOptions a_drawOptions)
    {
        // The same list object goes to the superclass and into the field below, so both see every
        // editor added later.
        super(a_editor, a_dimensionedViewEditors, a_imageWIContainer, a_drawOptions);
        // The caller's list is kept, not a copy, so addDimensionedViewEditor changes that list and
        // it must be mutable.
        dimensionedViewEditors = a_dimensionedViewEditors;
        // Registers this with the DimensionedViewImageWIs in the container only at construction.
        // Image WIs added to the container later are not registered here.
        initDimensionedViewImageWIChangedListeners();
    }

    // register change listeners
    private void initDimensionedViewImageWIChangedListeners()
    {
        // Without a container no listener is registered, so onDimensionedViewChanged is never
        // triggered through this path.
        if (imageWIContainer!=null)
            for (DimensionedViewImageWI dimensionedViewImageWI : imageWIContainer.getImageWIsByClass(DimensionedViewImageWI.class))
                dimensionedViewImageWI.addDimensionedViewImageWIChangedListener(this);
    }

    // -- (WI) initEditorWITabbedPane() - overrides in the subclasses to manage the tabs
    @Override
    public abstract void initEditorWITabbedPane(WorkInstructionPanelViewer a_viewer);

    // get the DimensionedView editors
    public List<DimensionedViewEditor> getDimensionedViewEditors()
    {
        return dimensionedViewEditors;
    }

    // add a DimensionedViewEditor for a new BendsDimensionedView
    public void addDimensionedViewEditor(DimensionedViewEditor dimensionedViewEditor)
    {
        // Null editors and editors already in the list (by equals) are ignored, so each editor
        // appears at most once.
        if (dimensionedViewEditor!=null)
            if (!dimensionedViewEditors.contains(dimensionedViewEditor))
                dimensionedViewEditors.add(dimensionedViewEditor);
    }

    // add new DimensionedViewEditors for a list of BendsDimensionedViews
    public void addDimensionedViewEditors(List<DimensionedViewEditor> dimensionedViewEditors)
    {
        // The parameter hides the field. The loop reads the argument, and every item passes the
        // null and duplicate checks above.
        for(DimensionedViewEditor dimensionedViewEditor : dimensionedViewEditors) {
            addDimensionedViewEditor(dimensionedViewEditor);
        }
    }

    // see if there are manual views to consider
    public boolean hasDimensionedViewEditors()
    {
        return !dimensionedViewEditors.isEmpty();
    }

    // get the corresponding DimensionedViewEditor for a BendsDimensionedView
    public DimensionedViewEditor getDimensionedViewEditor(DimensionedView dimensionedView)
    {
        // Returns the first editor whose drawn thing equals the view, or null when none matches.
        // Callers must handle null.
        for(DimensionedViewEditor dimensionedViewEditor : dimensionedViewEditors) {
            if (dimensionedViewEditor.getThing2DToDraw().equals(dimensionedView))
                return dimensionedViewEditor;
        }
        return null;
    }

    // -- (WI) setCurrentInstruction - sets the current instruction and sets the current instruction
    // for each of the view editors
    @Override
    public void setCurrentInstruction(WorkInstruction a_workInstruction) {
        // The superclass is updated first, then every view editor's context manager gets the same
        // instruction.
        super.setCurrentInstruction(a_workInstruction);
        for (DimensionedViewEditor dimensionedViewEditor : dimensionedViewEditors)
            dimensionedViewEditor.getContextManager().setCurrentInstruction(a_workInstruction);
    }

    // -- (WI) componentResized - cycles resizing through the view editors
    @Override
    public void componentResized(ComponentEvent e) {
        // Each view editor resets its view after the main editor has handled the resize.
        super.componentResized(e);
        for (DimensionedViewEditor dimensionedViewEditor : dimensionedViewEditors)
            dimensionedViewEditor.onResetView();
    }

    // -- (WI) updateComponent - registers the draw-changed listeners of each view editor
    @Override
    public void updateComponent(WorkInstructionPanelViewer a_workInstructionPanelViewer)
    {
        super.updateComponent(a_workInstructionPanelViewer);
        for (DimensionedViewEditor dimensionedViewEditor : dimensionedViewEditors)
        {
            // Each editor gets two listeners, its own drawn thing and the panel viewer. The viewer
            // is notified of draw changes in every view editor.
            dimensionedViewEditor.addThing2DToDrawChangedListener(dimensionedViewEditor.getThing2DToDraw());
            dimensionedViewEditor.addThing2DToDrawChangedListener(a_workInstructionPanelViewer);
        }
    }

    // -- onPostInstructionChanged - reflattens the part and syncs the draw options of the view editors
    @Override
    public void onPostInstructionChanged()
    {
        // Reflattening and syncing draw options run before super.onPostInstructionChanged(), so
        // the superclass step sees the updated flat pattern and options.
        getController().reFlat(editor.getThingToDraw());
        for (DimensionedViewEditor dimensionedViewEditor : dimensionedViewEditors)
            dimensionedViewEditor.syncWithEditorWIDrawOptions(drawOptions);
        super.onPostInstructionChanged();
    }

    // -- (WI) applyUndoHistory - applies history to the view editors
    @Override
    public void applyUndoHistory()
    {
        // View editors apply their history before the main editor. clearUndos below uses the
        // opposite order.
        for (DimensionedViewEditor dimensionedViewEditor : dimensionedViewEditors)
            dimensionedViewEditor.applyUndoHistory();
        super.applyUndoHistory();
    }

    // -- (WI) clearUndos - clears undos for the view editors
    @Override
    public void clearUndos()
    {
        super.clearUndos();
        for (DimensionedViewEditor dimensionedViewEditor : dimensionedViewEditors)
            dimensionedViewEditor.clearUndoManager();
    }

    // -- (DimensionedViewImageWIChangedListener) onDimensionedViewChanged - reacts to a changed dimensioned view image
    @Override
    public abstract void onDimensionedViewChanged(DimensionedViewImageWI imageWI);

    // get list of views to work with depending on workstation
    public abstract List<DimensionedView> getDimensionedViews();

    // -- onImageWIChanged - adjusts the font in the view editor of the changed image
    @Override
    public void onImageWIChanged(ImageWorkInstruction imageWI) {
        // Only dimensioned view images carry a view editor. Any other image is ignored here.
        if (imageWI instanceof DimensionedViewImageWI) {
            Editor viewEditor = ((DimensionedViewImageWI)imageWI).viewEditor;
            adjustFontInEditor(viewEditor, imageWI);
        }
    }
}
