/*
 * Tab holding one nested tab page, a scroll pane of fully bent views the user can choose for the
 * print. The pane is built with the owning tabbed pane, and the selected and unselected lists are
 * read straight from it.
 */
package com.melrivel.workstations.instructions.dimensionviews;

import com.melrivel.things.thing2d.dimensionedviews.DimensionedView;

import java.awt.BorderLayout;
import java.util.List;

import javax.swing.JTabbedPane;

public class FullyBentDimensionedViewsSelectionEditorWITab extends DimensionedViewsSelectionEditorWITab
{
    // selection scroll pane for fully bent views
    private DimensionedViewSelectionScrollPane fullyBentDimensionedViewSelectionScrollPane;

    // constructor
    public FullyBentDimensionedViewsSelectionEditorWITab(FullyBentDimensionedViewsEditorWITabbedPane a_dimensionedViewsEditorWITabbedPane)
    {
        super("Change Bent Views");
        initComponent(a_dimensionedViewsEditorWITabbedPane);
    }

    // -- (JPanel) initComponent
    private void initComponent(FullyBentDimensionedViewsEditorWITabbedPane a_fullyBentDimensionedViewsEditorWITabbedPane)
    {
        // Fills the base class field, so the nested pane exists once the constructor returns.
        tabbedPane = new JTabbedPane();

        // add the fullyBentDimensionedViewSelectionScrollPane
        fullyBentDimensionedViewSelectionScrollPane = new FullyBentDimensionedViewSelectionScrollPane(a_fullyBentDimensionedViewsEditorWITabbedPane);
        tabbedPane.addTab("Fully Bent Views" , fullyBentDimensionedViewSelectionScrollPane);

        tabbedPane.revalidate();
        tabbedPane.repaint();
        add(tabbedPane, BorderLayout.CENTER);
    }

    // return a list of BendsDimensionedViews that are selected
    public List<DimensionedView> getSelectedFullyBentViews()
    {
        // Both getters delegate to the scroll pane, so they report the selection as it stands at
        // the moment of the call.
        return fullyBentDimensionedViewSelectionScrollPane.getSelectedViews();
    }

    // return a list of BendsDimensionedViews that are unselected
    public List<DimensionedView> getUnSelectedFullyBentViews()
    {
        return fullyBentDimensionedViewSelectionScrollPane.getUnSelectedViews();
    }
}
