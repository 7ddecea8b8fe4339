/*
 * Stand-in for JOGL 1.1's TextureRenderer: an image of the given size for Java 2D drawing into a
 * texture. The stand-in GL never shows it.
 */
package com.sun.opengl.util.j2d;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import com.sun.opengl.util.texture.Texture;
import com.sun.opengl.util.texture.TextureData;

public class TextureRenderer {

    private final BufferedImage image;

    public TextureRenderer(int width, int height, boolean alpha) {
        image = new BufferedImage(width, height, alpha ? BufferedImage.TYPE_INT_ARGB : BufferedImage.TYPE_INT_RGB);
    }

    public Graphics2D createGraphics() {
        return image.createGraphics();
    }

    /** the image drawn so far, as a texture */
    public Texture getTexture() {
        // A new Texture on every call here; JOGL returns the renderer's one texture.
        return new Texture(new TextureData(image));
    }
}
