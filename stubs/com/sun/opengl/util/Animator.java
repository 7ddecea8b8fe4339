/*
 * Stand-in for JOGL 1.1's Animator: a thread that calls display() on its drawables over and
 * over. As the stand-in GL draws nothing, it pauses between rounds instead of running flat out.
 */
package com.sun.opengl.util;

import java.util.ArrayList;
import java.util.List;

import javax.media.opengl.GLAutoDrawable;

public class Animator {

    private final List<GLAutoDrawable> drawables = new ArrayList<GLAutoDrawable>();
    private Thread thread;
    private volatile boolean running;

    public Animator() {
    }

    public Animator(GLAutoDrawable drawable) {
        add(drawable);
    }

    public synchronized void add(GLAutoDrawable drawable) {
        if (!drawables.contains(drawable)) {
            drawables.add(drawable);
        }
    }

    /** milliseconds between rounds of display() calls */
    protected long getPeriod() {
        return 100;
    }

    public synchronized void start() {
        // A second start is ignored here; JOGL's Animator throws a GLException when already
        // started.
        if (running) {
            return;
        }
        running = true;
        thread = new Thread(new Runnable() {
            public void run() {
                while (running) {
                    List<GLAutoDrawable> copy;
                    synchronized (Animator.this) {
                        copy = new ArrayList<GLAutoDrawable>(drawables);
                    }
                    for (GLAutoDrawable drawable : copy) {
                        try {
                            drawable.display();
                        } catch (RuntimeException ex) {
                            ex.printStackTrace();
                        }
                    }
                    try {
                        Thread.sleep(getPeriod());
                    } catch (InterruptedException ex) {
                        return;
                    }
                }
            }
        }, "Animator");
        thread.setDaemon(true);
        thread.start();
    }

    public synchronized void stop() {
        // Returns without waiting for the loop to end, where JOGL's stop usually blocks until the
        // animation thread finishes.
        running = false;
        if (thread != null && thread != Thread.currentThread()) {
            thread.interrupt();
        }
        thread = null;
    }

    public boolean isAnimating() {
        return running;
    }
}
