/*
 * Editor3D canvas backed by an AWT GLCanvas. initCanvas creates and initialises a
 * GLCanvasInstance, installs it with setGLInstane and centres its drawable in a BorderLayout.
 * Display and focus requests are delegated to that drawable, and the constructor requests focus
 * for it right away.
 */
package com.melrivel.viewer3D.modular;

import com.melrivel.viewer.rendering.gl.GLCanvasInstance;

import java.awt.BorderLayout;

import javax.media.opengl.GLCanvas;

public class Editor3DGLCanvas extends Editor3DCanvas {

  public Editor3DGLCanvas() {
    initCanvas();
    requestFocusInWindow();
  }

  private void initCanvas() {
    GLCanvasInstance glInstance = new GLCanvasInstance();
    glInstance.initDefaultDrawable();
    setGLInstane(glInstance);
    setLayout(new BorderLayout());
    add(getGLDrawable(), BorderLayout.CENTER);
  }

  @Override
  public GLCanvas getGLDrawable() {
    return (GLCanvas) renderer3D.getGLInstance().getGLDrawable();
  }

  @Override
  public void display() {
    getGLDrawable().display();
  }

  @Override
  public boolean requestFocusInWindow() {
    return getGLDrawable().requestFocusInWindow();
  }

}
