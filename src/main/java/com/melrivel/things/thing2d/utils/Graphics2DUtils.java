package com.melrivel.things.thing2d.utils;

import com.melrivel.space.AffineTransformParamExtractor;

import java.awt.Graphics2D;

public class Graphics2DUtils {

    /**
     * graphics2D comes in with a transform on it.  Temporarily remove its
     * rotation, flip any axis whose scale is negative so that text is not
     * mirrored, then restore the rotation.
     */
    public static void transformContextToStandardOrientation(Graphics2D g) {
        int flipX = 1;
        int flipY = 1;
        AffineTransformParamExtractor paramExtractor = new AffineTransformParamExtractor(g.getTransform());
        double rotation = Math.toRadians(paramExtractor.getRotationInDeg());
        // Signs are read after removing the rotation, so a plain rotation is not mistaken for a
        // mirror. A remaining negative scale is cancelled by scaling that axis by -1.
        g.rotate(-rotation);
        if (g.getTransform().getScaleX() < 0.0) {
            flipX = -1;
        }
        if (g.getTransform().getScaleY() < 0.0) {
            flipY = -1;
        }
        g.scale(flipX, flipY);
        g.rotate(rotation);
    }

}
