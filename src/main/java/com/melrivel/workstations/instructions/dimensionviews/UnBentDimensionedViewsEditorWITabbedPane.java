package com.melrivel.workstations.instructions.dimensionviews;

import com.melrivel.things.thing2d.dimensionedviews.DimensionedView;
import com.melrivel.viewer2D.modular.editor.UnBentViewCreationEditor;
import com.melrivel.workstations.instructions.EditorWITab;
import com.melrivel.workstations.instructions.WorkInstructionPanelViewer;

import java.util.List;

public class UnBentDimensionedViewsEditorWITabbedPane extends DimensionedViewsEditorWITabbedPane
{

    // tab that is the view selection
    private UnBentDimensionedViewsSelectionEditorWITab unBentDimensionedViewsSelectionEditorWITab;

    // tab for the unbent view creation editor
    private EditorWITab unBentViewCreationEditorWITab;

    // constructor
    public UnBentDimensionedViewsEditorWITabbedPane(UnBentDimensionedViewsEditorWorkInstruction a_editorWI, WorkInstructionPanelViewer a_viewer)
    {
        super(a_editorWI, a_viewer);
        initEditorWITabs();
    }

    // add the tabs
    private void initEditorWITabs() {
        // The selection tab is added before the creation editor tab, so it appears first.
        addDimensionedViewSelectionTab();
        addUnBentViewCreationEditorTab();
    }

    // add the a tab for choosing which views to use in the print
    private void addDimensionedViewSelectionTab()
    {
        // The selection tab only exists when the superclass set dimensionedViewsEditorWITab.
        // Otherwise the selection getters below throw NullPointerException.
        if (dimensionedViewsEditorWITab!=null) {
            unBentDimensionedViewsSelectionEditorWITab = new UnBentDimensionedViewsSelectionEditorWITab(this);
            addTab(unBentDimensionedViewsSelectionEditorWITab.getTitle(), unBentDimensionedViewsSelectionEditorWITab);
        }
    }

    // add the a tab for the unbent view creation editor, if there is one
    private void addUnBentViewCreationEditorTab()
    {
        // The creation editor tab is only added when the work instruction has such an editor.
        if (getEditorWI().hasUnBentCreationEditor()) {
            unBentViewCreationEditorWITab = new EditorWITab("UnBent View Creation Editor", getEditorWI().getUnBentViewCreationEditor());
            addTab(unBentViewCreationEditorWITab.getTitle(), unBentViewCreationEditorWITab);
        }
    }

    // -- (DimensionedViewsEditorWITabbedPane) hasUnBentViews - returns true if there are flat views
    @Override
    public boolean hasUnBentViews() {
        // True when unbent views already exist, or else when the creation editor has any bend
        // collections. For example: no views and no editor gives false, and no views with an
        // editor holding 2 collections gives true.
        if (!getEditorWI().getDimensionedViews().isEmpty())
            return true;
        if (!getEditorWI().hasUnBentCreationEditor())
            return false;
        // Reached only when hasUnBentCreationEditor() was true, so the editor is expected to
        // exist.
        UnBentViewCreationEditor editor = getEditorWI().getUnBentViewCreationEditor();
        return (editor.getNumBendCollections()>0);
    }

    public List<DimensionedView> getUnBentSelectedViews()
    {
        return unBentDimensionedViewsSelectionEditorWITab.getSelectedUnBentViews();
    }

    public List<DimensionedView> getUnBentUnSelectedViews()
    {
        return unBentDimensionedViewsSelectionEditorWITab.getUnSelectedUnBentViews();
    }

    public boolean isAnUnBentSelectedView(DimensionedView viewThing2D)
    {
        // Linear search using equals. An empty selection returns false.
        for(DimensionedView selectedViewThing : getUnBentSelectedViews()) {
            if (selectedViewThing.equals(viewThing2D))
                return true;
        }
        return false;
    }

    // -- (DimensionedViewsEditorWITabbedPane) getEditorWI - gets the editor WorkInstruction
    @Override
    public UnBentDimensionedViewsEditorWorkInstruction getEditorWI() {
        // Throws ClassCastException if editorWI is any other kind of work instruction.
        return (UnBentDimensionedViewsEditorWorkInstruction)editorWI;
    }

    // - (DimensionedViewsEditorWITabbedPane)  getSelectedViews() - gets the DimensionedViews that should be included in the Print
    @Override
    protected List<DimensionedView> getSelectedViews()
    {
        return getUnBentSelectedViews();
    }

    // - (DimensionedViewsEditorWITabbedPane) getDimensionedImageWIs() - gets the DimensionedViewImageWIs
    @Override
    protected List<UnBentDimensionedViewImageWI> getDimensionedImageWIs()
    {
        // Only UnBentDimensionedViewImageWIs are returned, so fully bent images in the same
        // container are left out.
        return getEditorWI().getImageWIContainer().getImageWIsByClass(UnBentDimensionedViewImageWI.class);
    }
}
