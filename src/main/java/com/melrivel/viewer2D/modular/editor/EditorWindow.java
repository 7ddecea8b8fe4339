/*
 * Window wrapper that hosts an editor, shows it and attaches its menu bar.
 */
package com.melrivel.viewer2D.modular.editor;

import java.awt.Window;

public interface EditorWindow {
   public Window getWindow();
   public void showAndRaise();
   public void dispose();
   
   public Editor getEditor();
   public void setEditor(Editor editor);
   public void addMenuBar(EditorMenuBar editorMenuBar);
}
