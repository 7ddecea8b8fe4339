package com.melrivel.workstations.instructions.dimensionviews;

import com.melrivel.things.thing2d.dimensionedviews.DimensionedView;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Checkbox listener that keeps the selection to at most two views and at least one.
 */
class ViewSelectionEventHandler implements ActionListener {

    private final DimensionedViewSelectionPanel viewSelectionPanel;
    private final DimensionedViewsEditorWITabbedPane editorWITabbedPane;

    public ViewSelectionEventHandler(DimensionedViewSelectionPanel viewSelectionPanel, DimensionedViewsEditorWITabbedPane editorWITabbedPane) {
        this.viewSelectionPanel = viewSelectionPanel;
        this.editorWITabbedPane = editorWITabbedPane;
    }

    private DimensionedViewPanel getSourceDimensionView(Component source) {
        for (DimensionedViewPanel viewPanel : viewSelectionPanel.getViewPanels()) {
            if (SwingUtilities.isDescendingFrom(source, viewPanel)) {
                return viewPanel;
            }
        }
        return null;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // Both values are read before this handler changes any view's selected flag.
        DimensionedViewPanel lastSelected = viewSelectionPanel.getLastSelected();
        List<DimensionedView> selectedViews = viewSelectionPanel.getSelectedViews();
        // The event source must be a JCheckBox, and its parent must lie inside one of the view
        // panels.
        JCheckBox boxSource = (JCheckBox) e.getSource();
        DimensionedViewPanel sourceViewPanel = getSourceDimensionView(boxSource.getParent());
        // if it is selected
        if (boxSource.isSelected()) {
            // Over the limit, the previous last-selected view is unchecked on both its box and its
            // view. The newly checked panel then becomes the last selected.
            if (selectedViews.size() > 2) {
                // uncheck the last box to be checked cuz there is a 2 view limit.
                lastSelected.getCheckBox().setSelected(false);
                lastSelected.getDimensionedView().setSelected(false);
                // make the new one we just checked the last selected
                viewSelectionPanel.setLastSelected(sourceViewPanel);
            }
            sourceViewPanel.getDimensionedView().setSelected(true);
            // The newly selected view's cached bitmap images are dropped.
            sourceViewPanel.getDimensionedView().clearDimensionedViewBitmapImages();
        } else // not selected, so take it off of the list.
        if (selectedViews.isEmpty()) {
            // we can't remove the last view, so show a warning here.
            JLabel msg = new JLabel("You can't have less then one view selected.");
            // Unchecking would leave no view selected, so the box is checked again after the
            // warning and the view's flag is left as it was.
            JOptionPane.showMessageDialog(viewSelectionPanel.getParent(), msg, "Minimum Number of Views", JOptionPane.ERROR_MESSAGE);
            sourceViewPanel.getCheckBox().setSelected(true);
            sourceViewPanel.getCheckBox().setSelected(true);
            // reselect to make sure its selected
        } else {
            sourceViewPanel.getDimensionedView().setSelected(false);
            sourceViewPanel.getCheckBox().setSelected(false);
        }
        // update the images in the tabs
        editorWITabbedPane.onViewSelectionChanged();
    }
}
