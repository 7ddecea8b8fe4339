/*
 * Builds the "Change Unbent Views" panel: a JTabbedPane that gets a single "Unbent Views" tab only
 * when the owning tabbed pane has unbent views. The selected and unselected view getters delegate
 * to that tab's scroll pane.
 */
package com.melrivel.workstations.instructions.dimensionviews;

import com.melrivel.things.thing2d.dimensionedviews.DimensionedView;

import java.awt.BorderLayout;
import java.util.List;

import javax.swing.JTabbedPane;

public class UnBentDimensionedViewsSelectionEditorWITab extends DimensionedViewsSelectionEditorWITab {

    /**
     * Stays null when the owning pane had no unbent views at construction, so both getters below
     * require that unbent views existed then.
     */
    private DimensionedViewSelectionScrollPane dimensionedViewSelectionScrollPane;

    public UnBentDimensionedViewsSelectionEditorWITab(UnBentDimensionedViewsEditorWITabbedPane unBentDimensionedViewsEditorWITabbedPane) {
        super("Change Unbent Views");
        initComponent(unBentDimensionedViewsEditorWITabbedPane);
    }

    private void initComponent(UnBentDimensionedViewsEditorWITabbedPane unBentDimensionedViewsEditorWITabbedPane) {
        tabbedPane = new JTabbedPane();
        if (unBentDimensionedViewsEditorWITabbedPane.hasUnBentViews()) {
            dimensionedViewSelectionScrollPane = new UnBentDimensionedViewSelectionScrollPane(unBentDimensionedViewsEditorWITabbedPane);
            tabbedPane.addTab("Unbent Views", dimensionedViewSelectionScrollPane);
        }
        // Revalidates and repaints after the tab is conditionally added, so the layout reflects
        // whatever tabs the pane ended up with.
        tabbedPane.revalidate();
        tabbedPane.repaint();
        add(tabbedPane, BorderLayout.CENTER);
    }

    public List<DimensionedView> getSelectedUnBentViews() {
        return dimensionedViewSelectionScrollPane.getSelectedViews();
    }

    public List<DimensionedView> getUnSelectedUnBentViews() {
        return dimensionedViewSelectionScrollPane.getUnSelectedViews();
    }
}
