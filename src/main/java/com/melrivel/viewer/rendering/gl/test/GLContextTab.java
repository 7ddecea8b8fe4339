/*
 * Test panel that ties a fixed, shared scene to the GL context last stored with setContext. The
 * context is null until then, and it is only held here, never created or released.
 */
package com.melrivel.viewer.rendering.gl.test;

import java.awt.BorderLayout;

import javax.media.opengl.GLContext;
import javax.swing.JPanel;

/**
 * One tab of the GL context test windows. It shows the shared scene while selected and keeps the
 * GL context the scene reported while it was in this tab.
 */
public class GLContextTab extends JPanel {

    private final GLScene scene;
    private GLContext context;

    public GLContextTab(GLScene scene) {
        super(new BorderLayout());
        this.scene = scene;
    }

    public GLScene getScene() {
        return scene;
    }

    public GLContext getContext() {
        return context;
    }

    public void setContext(GLContext context) {
        this.context = context;
    }
}
