/*
 * Lays out one DimensionedViewPanel per dimensioned view of the editor work instruction in a
 * GridBagLayout grid and tracks which panels are checked. addComponents builds the grid once. It
 * sets the initial checkboxes from the views' own selection flags, or else checks the first two,
 * and gives every checkbox a ViewSelectionEventHandler bound to this panel and the tabbed pane.
 * Selection queries then read the checkboxes in viewPanels order, and lastSelected holds the
 * second checked panel found at build time unless it is set later.
 */
package com.melrivel.workstations.instructions.dimensionviews;

import com.melrivel.things.thing2d.dimensionedviews.DimensionedView;
import com.melrivel.utils.Constants;
import com.melrivel.viewer2D.LayerDrawOptions;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;

public abstract class DimensionedViewSelectionPanel extends JPanel {

	// -------------------------------------------------------------------------
	// IVARS
	// -------------------------------------------------------------------------

	protected final List<DimensionedViewPanel> viewPanels;
	protected DimensionedViewPanel lastSelected;
	
	// -------------------------------------------------------------------------
	// CONSTRUCTORS
	// -------------------------------------------------------------------------

	public DimensionedViewSelectionPanel() {

		super();
		setLayout(new GridBagLayout());
		setVisible(true);

		viewPanels = new ArrayList<DimensionedViewPanel>();
	}

	// -------------------------------------------------------------------------
	// Init methods
	// -------------------------------------------------------------------------

	protected abstract DimensionedViewPanel createDimensionedViewPanel(
			DimensionedView dimensionedView,
			LayerDrawOptions drawOptions,
			int w,
			int h);

	public void addComponents(DimensionedViewsEditorWITabbedPane editorWITabbedPane) {

		// While viewPanels is non-empty a repeat call adds nothing, so panels are not added twice.
		if (viewPanels.isEmpty()) {
			GridBagConstraints c = new GridBagConstraints();
			c.fill = GridBagConstraints.BOTH;
			c.insets = new Insets(0,0,5,5);
			c.gridwidth = 1;
			c.gridheight = 1;

			DimensionedViewsEditorWorkInstruction editorWI = 
					editorWITabbedPane.getEditorWI();

			LayerDrawOptions drawOptions = editorWI.getDrawOptions();

			// Panel size comes from the full screen: on a 1920x1080 screen, w = floor(384.0) = 384
			// and h = floor(270.0) = 270.
			int w = (int)Math.floor(0.20*Constants.FullScreenSize.width);
			int h = (int)Math.floor(0.25*Constants.FullScreenSize.height);
			int x = 0;
			int y = 0;
			int numPerRow = getNumImagesPerRow(w, h);

			List<DimensionedView> dimensionedViews = editorWI.getDimensionedViews();
			boolean hasSelectedViews = hasSelectedViews(dimensionedViews);
			int numSelectedViews = 0;
			for (DimensionedView dimensionedView : dimensionedViews) {
				c.gridx = x;
				c.gridy = y;
					
				DimensionedViewPanel viewPanel = createDimensionedViewPanel(
						 dimensionedView,
						 drawOptions,
						 w,
						 h);
					
				viewPanels.add(viewPanel);
				
				// When any view already carries a selected flag, exactly those views are checked
				// and the defaults are skipped. The second flagged view becomes lastSelected, so
				// with a single flagged view lastSelected is left unchanged.
				if (hasSelectedViews) {
					
					if (dimensionedView.isSelected()) {
						viewPanel.getCheckBox().setSelected(true);
						numSelectedViews++;
						if (numSelectedViews == 2) 
							lastSelected = viewPanel;
					}
						
				} else { 
					// select the first two views by default
					if (viewPanels.size() < 3) { 
						// viewPanels already holds the new panel, so a size below 3 means this is
						// the first or second panel. With fewer than two views, lastSelected is
						// never set here.
						viewPanel.getCheckBox().setSelected(true);
						numSelectedViews++;
						if (numSelectedViews == 2)
							lastSelected = viewPanel;
					}
				}

				add(viewPanel, c);
				
				viewPanel.getCheckBox().addActionListener(
						new ViewSelectionEventHandler(this, editorWITabbedPane));
				
				x++;
				// Wraps to the next grid row after numPerRow panels. If numPerRow is 0, x never
				// equals it and every panel stays in row 0.
				if (x == numPerRow) {
					x = 0;
					y++;
				}
			}
		}
	}

	private int getNumImagesPerRow(int w, int h) {

		// maximum dimension of a image panel
		int maxDimension = Math.max(w, h);
		// Integer division gives whole panels per row: a parent 1000 pixels wide with 384 by 270
		// panels gives 1000 / 384 = 2. The panel must already have a parent when addComponents
		// runs.
		return (int)Math.floor(getParent().getWidth() / maxDimension);
	}

	private static boolean hasSelectedViews(List<DimensionedView> dimensionedViews) {

		for (DimensionedView dV : dimensionedViews) {

			if (dV.isSelected())
				return true;
		}
		return false;
	}

	// -------------------------------------------------------------------------
	// Gets and Sets
	// -------------------------------------------------------------------------

	public List<DimensionedView> getSelectedViews() {

		List<DimensionedView> selectedViews = new ArrayList<DimensionedView>();

		for (DimensionedViewPanel vP : viewPanels) {

			// Reads the checkbox rather than DimensionedView.isSelected, so the result reflects
			// what the user has ticked, in viewPanels order.
			if (vP.isSelected())
				selectedViews.add(vP.getDimensionedView());
		}

		return selectedViews;
	}

	public List<DimensionedView> getUnSelectedViews() {

		List<DimensionedView> unselectedViews = new ArrayList<DimensionedView>();

		for (DimensionedViewPanel vP : viewPanels) {

			if (!vP.isSelected())
				unselectedViews.add(vP.getDimensionedView());
		}

		return unselectedViews;
	}

	public List<DimensionedViewPanel> getViewPanels() {

		return viewPanels;
	}

	public void clearViewPanels() {

		viewPanels.clear();
	}

	public DimensionedViewPanel getLastSelected() {

		return lastSelected;
	}

	public void setLastSelected(DimensionedViewPanel lastSelected) {

		this.lastSelected = lastSelected;
	}
}
