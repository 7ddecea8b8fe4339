/*
 * Sketch bar builder for the face editor that makes move, measure, dimension and callout sketch
 * tools. Each factory method builds a new tool around the editor kept by the base builder, and the
 * builder itself keeps no state of its own.
 */
package com.melrivel.viewer2D.modular.editor.sketchbar.builders;

import com.melrivel.viewer2D.modular.editor.WIFaceEditor;
import com.melrivel.viewer2D.modular.editor.modes.tools.CalloutSketchTool;
import com.melrivel.viewer2D.modular.editor.modes.tools.DimensionSketchTool;
import com.melrivel.viewer2D.modular.editor.modes.tools.MeasureSketchTool;
import com.melrivel.viewer2D.modular.editor.modes.tools.MoveSketchTool;

public class WIFaceSketchBarBuilder extends EditorSketchBarBuilder {
  
  public WIFaceSketchBarBuilder(WIFaceEditor iEditor) {
    super(iEditor);
  }
  
  public MoveSketchTool buildMoveSketchTool() {
    return new MoveSketchTool(editor);
  }
  
  public MeasureSketchTool buildMeasureSketchTool() {
    return new MeasureSketchTool(editor);
  }
  
  public DimensionSketchTool buildDimensionSketchTool() {
    return new DimensionSketchTool(editor);
  }
  
  public CalloutSketchTool buildCalloutSketchTool() {
    return new CalloutSketchTool(editor);
  }
}
