/*
 * Sketch bar builder for the unbent-view creation editor; its one factory method makes a
 * bend-picking tool bound to the editor kept by the base builder.
 */
package com.melrivel.viewer2D.modular.editor.sketchbar.builders;

import com.melrivel.viewer2D.modular.editor.UnBentViewCreationEditor;
import com.melrivel.viewer2D.modular.editor.modes.tools.PickABendSketchTool;

public class UnBentViewsCreationSketchBarBuilder extends EditorSketchBarBuilder {
  
  public UnBentViewsCreationSketchBarBuilder(UnBentViewCreationEditor iEditor) {
    super(iEditor);
  }
  

  @Override
  public PickABendSketchTool buildPickABendSketchTool() {
    return new PickABendSketchTool(editor);
  }
}
