/*
 * Sketch bar builder for the 3D view editor that makes move and callout sketch tools. Each call
 * returns a new tool bound to the editor kept by the base builder, so nothing is shared between
 * calls.
 */
package com.melrivel.viewer2D.modular.editor.sketchbar.builders;

import com.melrivel.viewer2D.modular.editor.ViewThing3DEditor;
import com.melrivel.viewer2D.modular.editor.modes.tools.CalloutSketchTool;
import com.melrivel.viewer2D.modular.editor.modes.tools.MoveSketchTool;

public class ViewThing3DSketchBarBuilder extends EditorSketchBarBuilder {
  
  public ViewThing3DSketchBarBuilder(ViewThing3DEditor iEditor) {
    super(iEditor);
  }
    
  public MoveSketchTool buildMoveSketchTool() {
    return new MoveSketchTool(editor);
  }
  
  public CalloutSketchTool buildCalloutSketchTool() {
    return new CalloutSketchTool(editor);
  }
}
