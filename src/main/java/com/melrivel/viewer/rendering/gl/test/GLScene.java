/*
 * Serves as the abstract base for OpenGL test scenes: a GLJPanel that listens to its own GL events
 * and starts a 60-frames-per-second FPSAnimator in its constructor, so display runs repeatedly
 * once the panel is shown. It keeps a rotation angle with its sine and cosine for subclasses, and
 * a printContext flag that outside code raises and subclasses clear. It also holds a list of
 * context creation listeners, which subclasses notify through fireGLContextCreationListeners,
 * usually from init.
 */
package com.melrivel.viewer.rendering.gl.test;

import com.melrivel.viewer.rendering.gl.GLContextCreationListener;
import com.sun.opengl.util.Animator;
import com.sun.opengl.util.FPSAnimator;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.List;

import javax.media.opengl.GLAutoDrawable;
import javax.media.opengl.GLCapabilities;
import javax.media.opengl.GLContext;
import javax.media.opengl.GLEventListener;
import javax.media.opengl.GLJPanel;

public abstract class GLScene extends GLJPanel implements GLEventListener {
    /**
     * Floats per interleaved vertex without texture; SimpleVBOScene fills them as position 0-2,
     * normal 3-5 and colour 6-8, which is 36 bytes.
     */
    protected static final int strideNoTexture = 9;
    /**
     * Two more floats per vertex, 11 in all or 44 bytes.
     */
    protected static final int strideWithTexture = strideNoTexture + 2;

    protected double theta = 0, s = 0, c = 0;
    protected boolean printContext;
    
    protected final List<GLContextCreationListener> contextCreationListeners;

    public GLScene() {
        super(getDefaultGLCapabilities());
        this.setLayout(new BorderLayout());
        this.addGLEventListener(this);
        Animator animator = new FPSAnimator(this, 60);
        animator.start();
        printContext = true;
        contextCreationListeners = new ArrayList<GLContextCreationListener>();
    }

    @Override
    public abstract void display( GLAutoDrawable drawable );

    @Override
    public abstract void init( GLAutoDrawable drawable );

    @Override
    public void reshape( GLAutoDrawable drawable, int x, int y, int w, int h ) {
    }

    protected void update() {
        // Each call adds 0.01 radian, so a full turn takes about 629 calls, roughly ten and a half
        // seconds at 60 frames a second.
        theta += 0.01;
        s = Math.sin( theta );
        c = Math.cos( theta );
    }

    protected abstract void render( GLAutoDrawable drawable );

    @Override
    public void displayChanged( GLAutoDrawable drawable, boolean modeChanged, boolean deviceChanged ) {
    }

    /**
     * Returns "null" instead of throwing when the drawable or its context is null, since either
     * case raises NullPointerException here.
     */
    protected String getDrawableContextStr(GLAutoDrawable drawable) {
        try {
            GLContext simpleSceneContext = drawable.getContext();
            return simpleSceneContext.toString();
        } catch (NullPointerException ex) {
            return "null";
        }
    }
    
    public void makeCurrent() {
        // Does nothing until a context exists.
        if (getContext() != null) {
            getContext().makeCurrent();
        }
    }
    
    public void release() {
        if (getContext() != null) {
            getContext().release();
        }
    }

    public boolean isPrintContext() {
        return printContext;
    }

    public void setPrintContext(boolean printContext) {
        this.printContext = printContext;
    }

    public void addGLContextCreationListener(GLContextCreationListener listener) {
        // A listener equal to one already registered is skipped, so each is notified once per
        // fire.
        if (!contextCreationListeners.contains(listener)) {
            contextCreationListeners.add(listener);
        }
    }
    
    public void removeGLContextCreationListener(GLContextCreationListener listener) {
        contextCreationListeners.remove(listener);
    }
    
    /**
     * Ignores its argument and removes every listener.
     */
    public void clearGLContextCreationListener(GLContextCreationListener listener) {
        contextCreationListeners.clear();
    }
    
    public void fireGLContextCreationListeners(GLContext context) {
        // Notifies in registration order; a listener must not add or remove listeners during this
        // loop, or the ArrayList iterator throws ConcurrentModificationException.
        for (GLContextCreationListener listener : contextCreationListeners) {
            listener.onContextCreated(context);
        }
    }

    public static GLCapabilities getDefaultGLCapabilities() {
        GLCapabilities gLCapabilities = new GLCapabilities();
        gLCapabilities.setHardwareAccelerated(true);
        gLCapabilities.setDoubleBuffered(true);
        return gLCapabilities;
    }
}
