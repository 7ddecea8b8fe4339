/*
 * Paints a solid swatch of its foreground colour, which a colour chooser sets to the selected
 * colour, filling the area inside any border.
 */
package com.melrivel.utils.colors;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.JPanel;

/**
 * The preview panel of a colour chooser: a swatch of the chosen colour. The chooser sets the
 * panel's foreground to the chosen colour, and the swatch is painted in it.
 */
public class ColorPreviewPane extends JPanel {

	public ColorPreviewPane() {
		setPreferredSize(new Dimension(100, 40));
	}

	@Override
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		Insets insets = getInsets();
		g.setColor(getForeground());
		// Subtracting both insets on each axis keeps the fill off any border set on the panel.
		g.fillRect(insets.left, insets.top, getWidth() - insets.left - insets.right, getHeight() - insets.top - insets.bottom);
	}
}
