/*
 * Stand-in for JOGL 1.1's TextureData: the image a texture is made from.
 */
package com.sun.opengl.util.texture;

import java.awt.image.BufferedImage;

public class TextureData {

    private final BufferedImage image;

    public TextureData(BufferedImage image) {
        this.image = image;
    }

    public BufferedImage getImage() {
        return image;
    }
}
