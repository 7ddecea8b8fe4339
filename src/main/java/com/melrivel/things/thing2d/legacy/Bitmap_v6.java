/*
 * Stores only an image on top of Thing2D_v6 and becomes the current Bitmap during an upgrade by
 * passing itself to that type's constructor.
 */
package com.melrivel.things.thing2d.legacy;

import com.melrivel.things.thing2d.Bitmap;

import java.awt.image.BufferedImage;

/**
 * A picture of the old file format, as one 2D thing sized by its width and height.
 */
public class Bitmap_v6 extends Thing2D_v6 {

    private BufferedImage image;

    public Bitmap_v6(BufferedImage image) {
        this.image = image;
    }

    public BufferedImage getImage() {
        return image;
    }

    @Override
    public Bitmap upgradeFromV6() {
        return new Bitmap(this);
    }
}
