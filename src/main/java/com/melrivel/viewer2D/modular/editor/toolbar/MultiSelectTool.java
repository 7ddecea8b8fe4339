/*
 * Shows a row of toggle buttons that act as a single-choice group and passes their clicks on to
 * registered listeners. A click runs actionPerformed, which selects the clicked button and sets
 * switched if the label changed. It then calls each listener in registration order and clears
 * switched. Listeners can therefore call isSwitched during the callback to tell a real change from
 * a repeat click. setActiveLabel selects a button by its label and does not notify listeners.
 */
package com.melrivel.viewer2D.modular.editor.toolbar;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.FontMetrics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JToggleButton;

public class MultiSelectTool extends PanelTool implements ActionListener {

	private ArrayList<JToggleButton> toggles = new ArrayList<JToggleButton>();
	private String currentLabel;
	private ArrayList<ActionListener> listeners = new ArrayList<ActionListener>();
	private String toolName;
	/**
	 * Whether the last selection changed the active label; it is reset to false once the listeners
	 * have run.
	 */
	private boolean switched;

	@Override
	public void refreshTool() {
	}

	public String getToolName() {
		return toolName;
	}

	public boolean isSwitched() {
		return switched;
	}

	public void addActionListener(ActionListener l) {
		listeners.add(l);
	}

	public void clearActionListener() {
		listeners.clear();
	}

	public MultiSelectTool(List<String> labels, String name) {
		this( labels.toArray(new String[0]), name);
	}
	
	/**
	 * labels must hold at least one entry, because the first button becomes the starting choice
	 * and toggles.get(0) throws on an empty array.
	 */
	public MultiSelectTool(String[] labels, String name) {
		toolName = name;
		switched = false;
		currentLabel = "";
		setLayout();
		initToggleButtons(labels);
		setActiveButton(toggles.get(0));
		currentLabel = toggles.get(0).getText();
	}

	/**
	 * Replaces the vertical BoxLayout set up by PanelTool with a FlowLayout so the buttons sit in
	 * one row.
	 */
	private void setLayout() {
		getComponent().setBorder(BorderFactory.createEtchedBorder());
		getComponent().setLayout(new FlowLayout());
	}

	private void initToggleButtons(String[] labels) {

		int totalw = 10;
		for (String s : labels) {

			JToggleButton button = new JToggleButton(s);
			button.addActionListener(this);
			button.setFont(button.getFont().deriveFont(10.0f));
			FontMetrics fm = button.getFontMetrics(button.getFont());

			// Each button is its 10-point text width plus 34 pixels. The panel adds 5 more per
			// button to a base of 10. For text widths 20 and 30, the buttons are 54 and 64 wide
			// and the panel is 10 + 59 + 69 = 138.
			int w = fm.stringWidth(s);
			w = w + 34;

			totalw = totalw + w;
			totalw = totalw + 5;

			button.setPreferredSize(new Dimension(w, 16));
			toggles.add(button);
			getComponent().add(button);
		}

		getComponent().setPreferredSize(new Dimension(totalw, 26));
		getComponent().invalidate();
	}

	@Override
	public void actionPerformed(ActionEvent evt) {
		setActiveButton((JToggleButton) evt.getSource());
		for (ActionListener l : listeners) {
			l.actionPerformed(evt);
		}
		switched = false;
	}

	private void setActiveButton(JToggleButton active) {

		// The comparison ignores case, so a label that differs only in case does not count as a
		// switch.
		switched = !(currentLabel.equalsIgnoreCase(active.getText()));

		for (JToggleButton tb : toggles) {
			// Buttons are compared by identity, so only the clicked button stays selected, and
			// clicking the active button cannot unselect it.
			tb.setSelected(active.equals(tb));
		}
		currentLabel = active.getText();
	}

	public String getActiveLabel() {
		return currentLabel;
	}

	public void setActiveLabel(String label) {

		switched = !(currentLabel.equalsIgnoreCase(label));

		boolean foundOne = false;
		for (JToggleButton tb : toggles) {
			// Matching ignores case, and every button whose text matches is selected, so duplicate
			// labels can leave several buttons selected. currentLabel keeps the label as passed,
			// not the button's casing.
			if (tb.getText().equalsIgnoreCase(label)) {
				tb.setSelected(true);
				foundOne = true;
			} else {
				tb.setSelected(false);
			}
		}
		if (foundOne) {
			currentLabel = label;
		} else {
			// With no match, the call repeats with the previous label to restore the old
			// selection; that second pass recomputes switched, which then ends false.
			setActiveLabel(currentLabel);
		}
	}
	
	public void resetLabels(String[] labels) {
		
		// Registered listeners are kept and only the buttons are rebuilt; labels must again be
		// non-empty.
		toggles = new ArrayList<JToggleButton>();
		switched = false;
		currentLabel = "";
		getComponent().removeAll();
		initToggleButtons(labels);
		setActiveButton(toggles.get(0));
		currentLabel = toggles.get(0).getText();

	}

}
