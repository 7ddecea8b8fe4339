package com.melrivel.workstations.instructions.dimensionviews;

import com.melrivel.things.thing2d.dimensionedviews.DimensionedView;
import com.melrivel.workstations.instructions.WorkInstructionPanelViewer;

import java.util.List;

public class FullyBentDimensionedViewsEditorWITabbedPane extends DimensionedViewsEditorWITabbedPane
{
    // tab that is the view selection
    private FullyBentDimensionedViewsSelectionEditorWITab fullyBentDimensionedViewsSelectionEditorWITab;

    // constructor
    public FullyBentDimensionedViewsEditorWITabbedPane(FullyBentDimensionedViewsEditorWorkInstruction a_editorWI, WorkInstructionPanelViewer a_viewer)
    {
        super(a_editorWI, a_viewer);
        initEditorWITabs();
    }

    // add the tabs
    private void initEditorWITabs() {
        // add the BendsDimensionedView Selection Tab
        addDimensionedViewSelectionTab();
    }

    // add the a tab for choosing which views to use in the print
    private void addDimensionedViewSelectionTab()
    {
        // The selection tab is only built when the superclass has set dimensionedViewsEditorWITab.
        // Without it the field stays null, and the selection getters below throw
        // NullPointerException.
        if (dimensionedViewsEditorWITab!=null) {
            fullyBentDimensionedViewsSelectionEditorWITab = new FullyBentDimensionedViewsSelectionEditorWITab(this);
            addTab(fullyBentDimensionedViewsSelectionEditorWITab.getTitle(), fullyBentDimensionedViewsSelectionEditorWITab);
        }
    }

    // -- (DimensionedViewsEditorWITabbedPane) hasUnBentViews - returns false because FullyBentDimensionedViews only
    @Override
    public boolean hasUnBentViews() {
        // Always false. This pane only deals with fully bent views.
        return false;
    }

    // -- (DimensionedViewsEditorWITabbedPane) getEditorWI - gets the editor WorkInstruction
    @Override
    public FullyBentDimensionedViewsEditorWorkInstruction getEditorWI() {
        // Throws ClassCastException if editorWI is any other kind of work instruction.
        return (FullyBentDimensionedViewsEditorWorkInstruction)editorWI;
    }

    public List<DimensionedView> getFullyBentSelectedViews()
    {
        return fullyBentDimensionedViewsSelectionEditorWITab.getSelectedFullyBentViews();
    }

    public List<DimensionedView> getFullyBentUnSelectedViews()
    {
        return fullyBentDimensionedViewsSelectionEditorWITab.getUnSelectedFullyBentViews();
    }

    public boolean isAFullyBentSelectedView(DimensionedView viewThing2D)
    {
        // Linear search using equals. An empty selection returns false.
        for(DimensionedView selectedViewThing : getFullyBentSelectedViews()) {
            if (selectedViewThing.equals(viewThing2D))
                return true;
        }
        return false;
    }

    // - (DimensionedViewsEditorWITabbedPane)  getSelectedViews() - gets the DimensionedViews that should be included in the Print
    @Override
    protected List<DimensionedView> getSelectedViews()
    {
        return getFullyBentSelectedViews();

    }

    // - (DimensionedViewsEditorWITabbedPane) getDimensionedImageWIs() - gets the DimensionedViewImageWIs
    @Override
    protected List<? extends FullyBentDimensionedViewImageWI> getDimensionedImageWIs()
    {
        // Only FullyBentDimensionedViewImageWIs are returned. UnBent images in the same container
        // are left out.
        return getEditorWI().getImageWIContainer().getImageWIsByClass(FullyBentDimensionedViewImageWI.class);
    }
}
