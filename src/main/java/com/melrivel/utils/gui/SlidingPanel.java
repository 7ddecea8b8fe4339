/*
 * Overrides setVisible so that showing the panel first places it, at its preferred size, under the
 * anchor in the layered pane's coordinates.
 */
package com.melrivel.utils.gui;

import java.awt.Point;

import javax.swing.JComponent;
import javax.swing.JLayeredPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * A panel floating in a layered pane that drops down under the component it belongs to, such as
 * the button that shows it. Each time it is shown it moves to just below that component.
 */
public class SlidingPanel extends JPanel {

	private final JComponent anchor;
	private final JLayeredPane layeredPane;

	/**
	 * @param anchor the component the panel appears under
	 * @param layeredPane the pane the panel is added to
	 */
	public SlidingPanel(JComponent anchor, JLayeredPane layeredPane) {
		this.anchor = anchor;
		this.layeredPane = layeredPane;
	}

	@Override
	public void setVisible(boolean visible) {
		// Placing is skipped unless both are showing; then, and when hiding, the bounds stay as
		// they were.
		if (visible && anchor.isShowing() && layeredPane.isShowing()) {
			// The anchor's point (0, height) is its bottom left corner.
			Point below = SwingUtilities.convertPoint(anchor, 0, anchor.getHeight(), layeredPane);
			setBounds(below.x, below.y, getPreferredSize().width, getPreferredSize().height);
		}
		super.setVisible(visible);
	}
}
