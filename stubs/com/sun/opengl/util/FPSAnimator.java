/*
 * Stand-in for JOGL 1.1's FPSAnimator: an Animator that calls display() at the given rate.
 */
package com.sun.opengl.util;

import javax.media.opengl.GLAutoDrawable;

public class FPSAnimator extends Animator {

    private final int fps;

    public FPSAnimator(GLAutoDrawable drawable, int fps) {
        super(drawable);
        this.fps = fps;
    }

    @Override
    protected long getPeriod() {
        return Math.max(1, 1000 / fps);
    }
}
