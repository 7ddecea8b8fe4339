/*
 * GLInstance drawn on a Swing GLJPanel built with the default capabilities; destroying it releases
 * nothing extra for the drawable.
 */
package com.melrivel.viewer.rendering.gl;

import javax.media.opengl.GLJPanel;

public class GLJPanelInstance extends GLInstance{

    @Override
    public void initDefaultDrawable() {
        this.setGLDrawable(new GLJPanel(this.capabilities));
    }

    @Override
    public GLJPanel getGLDrawable() {
        return (GLJPanel) drawable;
    }

    @Override
    protected void destroyGLDrawable() {

    }
}
