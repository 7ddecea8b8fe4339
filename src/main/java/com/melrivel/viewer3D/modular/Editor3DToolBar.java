/*
 * A tool container that also keeps a reference to its editor.
 */
package com.melrivel.viewer3D.modular;

public class Editor3DToolBar extends Editor3DToolContainer {
  private final Editor3D editor;

  public Editor3DToolBar(Editor3D editor) {this.editor = editor; }

  public Editor3D getEditor() { return this.editor; }
}
