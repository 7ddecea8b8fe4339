/*
 * Stand-in for JOGL 1.1's Screenshot: reads the current context's frame. The stand-in GL draws
 * nothing, so the frame is all the colour it was last cleared to.
 */
package com.sun.opengl.util;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import javax.media.opengl.GLContext;

public class Screenshot {

    private Screenshot() {
    }

    public static BufferedImage readToBufferedImage(int width, int height) {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        GLContext context = GLContext.getCurrent();
        // No current context gives a black image here; JOGL throws a GLException.
        float[] c = (context != null) ? context.getGL().getClearColor() : new float[]{0, 0, 0, 0};
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(c[0], c[1], c[2]));
        g.fillRect(0, 0, width, height);
        g.dispose();
        return image;
    }
}
