/*
 * Pairs a view direction with its rendered image, both fixed at construction; View2DDialog reads
 * them to show and label each view.
 */
package com.melrivel.utils.viewgenerators;

import java.awt.image.BufferedImage;

/**
 * An image of the sides that face one direction.
 */
public class View2D {

    private final View2DNormal viewNormal;
    private final BufferedImage image;

    public View2D(View2DNormal viewNormal, BufferedImage image) {
        this.viewNormal = viewNormal;
        this.image = image;
    }

    public View2DNormal getViewNormal() {
        return viewNormal;
    }

    public BufferedImage getImage() {
        return image;
    }
}
