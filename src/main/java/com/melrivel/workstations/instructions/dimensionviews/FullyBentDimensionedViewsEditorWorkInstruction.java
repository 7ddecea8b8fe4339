/*
 * Work instruction for editing the part's fully dimensioned views. It collects them from the
 * part's dimensioned view manager and builds the fully bent tabbed pane when asked. When a fully
 * bent image work instruction reports that its view changed, it gives that view's editor a fresh
 * root thing built from the view. Other image types reaching the change callback are ignored.
 */
package com.melrivel.workstations.instructions.dimensionviews;

import com.melrivel.things.Part;
import com.melrivel.things.thing2d.dimensionedviews.DimensionedView;
import com.melrivel.viewer2D.LayerDrawOptions;
import com.melrivel.viewer2D.modular.editor.DimensionedViewEditor;
import com.melrivel.viewer2D.modular.editor.WIFlatpatternEditor;
import com.melrivel.viewer2D.modular.editor.rootthing2d.FullyBentDimensionedViewEditorRootThing;
import com.melrivel.workstations.instructions.AbstractWorkInstructionItem;
import com.melrivel.workstations.instructions.WorkInstructionPanelViewer;

import java.util.ArrayList;
import java.util.List;

public class FullyBentDimensionedViewsEditorWorkInstruction extends DimensionedViewsEditorWorkInstruction
{
    // constructor
    public FullyBentDimensionedViewsEditorWorkInstruction(WIFlatpatternEditor a_editor,
            List<DimensionedViewEditor> a_dimensionedViewEditors,
            AbstractWorkInstructionItem a_imageWIContainer,
            LayerDrawOptions a_drawOptions)
    {
        // The base constructor registers this instance as a change listener on every
        // DimensionedViewImageWI in the container, if there is one.
        super(a_editor, a_dimensionedViewEditors, a_imageWIContainer, a_drawOptions);
    }

    // -- (DimensionedViewsEditorWorkInstruction) initEditorWITabbedPane() - Adds a FullyBentDimensionedViewsEditorWITabbedPane
    @Override
    public void initEditorWITabbedPane(WorkInstructionPanelViewer a_viewer) {
        // Each call replaces any earlier pane, and the new pane adds its tabs in its own
        // constructor.
        editorWITabbedPane = new FullyBentDimensionedViewsEditorWITabbedPane(this, a_viewer);
    }

    // -- (DimensionedViewsEditorWorkInstruction) getDimensionedViews() - gets the fully dimensioned views in the part
    @Override
    public List<DimensionedView> getDimensionedViews()
    {
        // Always returns a new list, empty when hasFullyDimensionedViews is false, so callers can
        // change it without altering the manager's own list.
        List<DimensionedView> dimensionedViews = new ArrayList<DimensionedView>();
        Part part = wIPart.getPart();
        if (part.getDimensionedViewManager().hasFullyDimensionedViews()) {
            dimensionedViews.addAll(part.getDimensionedViewManager().getFullyDimensionedViews());
        }
        return dimensionedViews;
    }

    // -- (DimensionedViewImageWIChangedListener) onDimensionedViewChanged - creates new editor root thing for the view
    @Override
    public void onDimensionedViewChanged(DimensionedViewImageWI imageWI) {
        if (imageWI instanceof FullyBentDimensionedViewImageWI) {
            DimensionedView dimensionedView = ((FullyBentDimensionedViewImageWI)imageWI).getDimensionedView();
            // getDimensionedViewEditor returns null when no editor's drawn thing equals the view,
            // so the view must already have an editor in this instruction.
            getDimensionedViewEditor(dimensionedView).setEditorRootThing(new FullyBentDimensionedViewEditorRootThing(dimensionedView));
        }
    }
}
