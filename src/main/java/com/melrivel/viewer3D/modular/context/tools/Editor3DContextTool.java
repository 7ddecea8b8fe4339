/*
 * Abstract tool base that adds nothing but a redeclaration of the mode-taking update as abstract;
 * the other tool methods are left to subclasses.
 */
package com.melrivel.viewer3D.modular.context.tools;

import com.melrivel.viewer3D.modular.Editor3D;
import com.melrivel.viewer3D.modular.Editor3DTool;
import com.melrivel.viewer3D.modular.editor.modes.Editor3DMode;

public abstract class Editor3DContextTool extends Editor3DTool {
  public Editor3DContextTool(Editor3D editor) {
    super(editor);
  }

  @Override
  public abstract void updateTool(Editor3DMode newMode);
}
