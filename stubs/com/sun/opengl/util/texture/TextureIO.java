/*
 * Stand-in for JOGL 1.1's TextureIO: makes stand-in textures from images.
 */
package com.sun.opengl.util.texture;

import java.awt.image.BufferedImage;

public class TextureIO {

    private TextureIO() {
    }

    /**
     * mipmap is ignored here, unlike JOGL.
     */
    public static TextureData newTextureData(BufferedImage image, boolean mipmap) {
        return new TextureData(image);
    }

    public static Texture newTexture(BufferedImage image, boolean mipmap) {
        return new Texture(newTextureData(image, mipmap));
    }
}
