/*
 * Adds a grey-only page to a Swing colour chooser. buildChooser creates the slider, updateChooser
 * moves it to the perceived brightness of the model's colour, and stateChanged writes the slider's
 * grey back into the model. The updating flag stops these two directions from feeding into each
 * other.
 */
package com.melrivel.utils.colors;

import java.awt.BorderLayout;
import java.awt.Color;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JSlider;
import javax.swing.colorchooser.AbstractColorChooserPanel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * A colour chooser panel for picking a grey, from black (0) to white (255), with a slider. The
 * slider starts at the brightness of the chooser's colour.
 */
public class GrayScalePanel extends AbstractColorChooserPanel implements ChangeListener {

	private JSlider slider;
	private boolean updating = false;

	@Override
	protected void buildChooser() {
		setLayout(new BorderLayout());
		slider = new JSlider(JSlider.HORIZONTAL, 0, 255, 128);
		// Ticks every 51 steps label 0, 51, 102, 153, 204 and 255.
		slider.setMajorTickSpacing(51);
		slider.setPaintTicks(true);
		slider.setPaintLabels(true);
		slider.addChangeListener(this);
		add(new JLabel("Gray level:"), BorderLayout.NORTH);
		add(slider, BorderLayout.CENTER);
	}

	@Override
	public void updateChooser() {
		Color c = getColorFromModel();
		if (c != null) {
			// Without this flag, setValue would fire stateChanged and replace a chosen colour such
			// as pure red (255,0,0) with the grey 76, from 0.299 × 255 rounded.
			updating = true;
			// perceived brightness of the colour
			slider.setValue((int) Math.round(0.299 * c.getRed() + 0.587 * c.getGreen() + 0.114 * c.getBlue()));
			updating = false;
		}
	}

	@Override
	public void stateChanged(ChangeEvent e) {
		if (!updating) {
			int gray = slider.getValue();
			getColorSelectionModel().setSelectedColor(new Color(gray, gray, gray));
		}
	}

	@Override
	public String getDisplayName() {
		return "Gray Scale";
	}

	@Override
	public Icon getSmallDisplayIcon() {
		return null;
	}

	@Override
	public Icon getLargeDisplayIcon() {
		return null;
	}
}
