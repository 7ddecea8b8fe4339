/*
 * Stand-in for JOGL 1.1's Texture: keeps its image; binding and enabling have no GL to act on.
 */
package com.sun.opengl.util.texture;

public class Texture {

    private TextureData data;

    public Texture(TextureData data) {
        this.data = data;
    }

    public void updateImage(TextureData data) {
        this.data = data;
    }

    public int getWidth() {
        return data.getImage().getWidth();
    }

    public void enable() {
    }

    public void bind() {
    }

    public void disable() {
    }

    public void dispose() {
        // After this, getWidth throws here; JOGL keeps the width.
        data = null;
    }
}
