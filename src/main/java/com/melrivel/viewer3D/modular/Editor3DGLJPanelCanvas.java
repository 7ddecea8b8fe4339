/*
 * Editor3D canvas backed by a Swing GLJPanel and set up like the GLCanvas variant. A
 * GLJPanelInstance is initialised, installed and centred in a BorderLayout, and display and focus
 * calls go to its drawable. Unlike the GLCanvas variant, the constructor does not request focus.
 */
package com.melrivel.viewer3D.modular;

import com.melrivel.viewer.rendering.gl.GLJPanelInstance;

import java.awt.BorderLayout;

import javax.media.opengl.GLJPanel;

public class Editor3DGLJPanelCanvas extends Editor3DCanvas {
  public Editor3DGLJPanelCanvas() {
    initCanvas();
  }
  
  private void initCanvas() {
    GLJPanelInstance glInstance = new GLJPanelInstance();
    glInstance.initDefaultDrawable();
    setGLInstane(glInstance);
    setLayout(new BorderLayout());
    add(getGLDrawable(), BorderLayout.CENTER);
  }
  
  @Override
  public GLJPanel getGLDrawable(){
    return (GLJPanel)renderer3D.getGLInstance().getGLDrawable();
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
