/*
 * Stand-in for JOGL 1.1's TextRenderer: draws text into a GL scene; the stand-in GL draws nothing.
 */
package com.sun.opengl.util.j2d;

import java.awt.Font;

public class TextRenderer {

    public TextRenderer(Font font) {
    }

    public void beginRendering(int width, int height) {
    }

    public void setColor(float r, float g, float b, float a) {
    }

    public void draw3D(String str, float x, float y, float z, float scaleFactor) {
    }

    public void endRendering() {
    }
}
