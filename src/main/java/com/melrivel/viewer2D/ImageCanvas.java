/*
 * Swing component that paints one fixed image at the top-left corner and asks its layout for
 * exactly the image's size.
 */
package com.melrivel.viewer2D;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.image.BufferedImage;

import javax.swing.JComponent;

/**
 * Shows one image at its own size, for example a captured view in a message dialog. A null image
 * shows an empty component.
 */
public class ImageCanvas extends JComponent {

    private final BufferedImage image;

    public ImageCanvas(BufferedImage image) {
        this.image = image;
        // Without an image no preferred size is set, so the component keeps its default one.
        if (image != null) {
            setPreferredSize(new Dimension(image.getWidth(), image.getHeight()));
        }
    }

    @Override
    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        if (image != null) {
            g.drawImage(image, 0, 0, this);
        }
    }
}
