/*
 * Specializes the dimensioned-view editor work instruction for unbent views, optionally carrying
 * an unbent-view creation editor. The tabbed pane it builds is the unbent variant, which receives
 * this instruction. The views it lists come only from the part's unbent views. When a view
 * changes, only unbent view images rebuild their editor's root thing, and other image types are
 * ignored.
 */
package com.melrivel.workstations.instructions.dimensionviews;

import com.melrivel.things.Part;
import com.melrivel.things.thing2d.dimensionedviews.DimensionedView;
import com.melrivel.things.thing2d.dimensionedviews.UnBentDimensionedView;
import com.melrivel.viewer2D.LayerDrawOptions;
import com.melrivel.viewer2D.modular.editor.DimensionedViewEditor;
import com.melrivel.viewer2D.modular.editor.UnBentViewCreationEditor;
import com.melrivel.viewer2D.modular.editor.WIFlatpatternEditor;
import com.melrivel.viewer2D.modular.editor.rootthing2d.UnBentDimensionedViewEditorRootThing;
import com.melrivel.workstations.instructions.AbstractWorkInstructionItem;
import com.melrivel.workstations.instructions.WorkInstructionPanelViewer;

import java.util.ArrayList;
import java.util.List;

public class UnBentDimensionedViewsEditorWorkInstruction extends DimensionedViewsEditorWorkInstruction {

    /**
     * Null when built by the four-argument constructor, so callers should check
     * hasUnBentCreationEditor before relying on getUnBentViewCreationEditor.
     */
    private final UnBentViewCreationEditor unBentViewCreationEditor;

    public UnBentDimensionedViewsEditorWorkInstruction(WIFlatpatternEditor wIFlatpatternEditor, List<DimensionedViewEditor> dimensionedViewEditors, AbstractWorkInstructionItem imageWIContainer, LayerDrawOptions drawOptions) {
        super(wIFlatpatternEditor, dimensionedViewEditors, imageWIContainer, drawOptions);
        // The final field must still be assigned, and leaving it null marks an instruction built
        // without a creation editor.
        unBentViewCreationEditor = null;
    }

    public UnBentDimensionedViewsEditorWorkInstruction(WIFlatpatternEditor wIFlatpatternEditor, List<DimensionedViewEditor> dimensionedViewEditors, UnBentViewCreationEditor unBentViewCreationEditor, AbstractWorkInstructionItem imageWIContainer, LayerDrawOptions drawOptions) {
        super(wIFlatpatternEditor, dimensionedViewEditors, imageWIContainer, drawOptions);
        this.unBentViewCreationEditor = unBentViewCreationEditor;
    }

    @Override
    public void initEditorWITabbedPane(WorkInstructionPanelViewer viewer) {
        // Replaces the inherited tabbed pane with the unbent variant, passing this instruction so
        // the pane can reach its views and editors.
        editorWITabbedPane = new UnBentDimensionedViewsEditorWITabbedPane(this, viewer);
    }

    public UnBentViewCreationEditor getUnBentViewCreationEditor() {
        return unBentViewCreationEditor;
    }

    public boolean hasUnBentCreationEditor() {
        return unBentViewCreationEditor != null;
    }

    @Override
    public List<DimensionedView> getDimensionedViews() {
        // A new list is built on each call, so callers can change it without touching the part's
        // view manager; it is empty when the part has no unbent views.
        List<DimensionedView> dimensionedViews = new ArrayList<>();
        Part part = this.wIPart.getPart();
        if (part.getDimensionedViewManager().hasUnBentDimensionedViews()) {
            dimensionedViews.addAll(part.getDimensionedViewManager().getUnBentDimensionedViews());
        }
        return dimensionedViews;
    }

    @Override
    public void onDimensionedViewChanged(DimensionedViewImageWI dimensionedViewImageWI) {
        // Only UnBentDimensionedViewImageWI carries an UnBentDimensionedView, so any other image
        // type leaves its editor untouched.
        if (dimensionedViewImageWI instanceof UnBentDimensionedViewImageWI) {
            UnBentDimensionedView dimensionedView = ((UnBentDimensionedViewImageWI) dimensionedViewImageWI).getDimensionedView();
            // Looks up the editor for the changed view and replaces its root thing with a fresh
            // UnBentDimensionedViewEditorRootThing built from that view.
            getDimensionedViewEditor(dimensionedView).setEditorRootThing(new UnBentDimensionedViewEditorRootThing(dimensionedView));
        }
    }
}
