/*
 * Sketch bar builder for the flat pattern editor, with one factory method for each of five sketch
 * tools: move, measure, dimension, callout and grain direction. Every call makes a new tool bound
 * to the editor stored by the base builder, so callers that want to reuse a tool must keep the
 * returned instance themselves.
 */
package com.melrivel.viewer2D.modular.editor.sketchbar.builders;

import com.melrivel.viewer2D.modular.editor.WIFlatpatternEditor;
import com.melrivel.viewer2D.modular.editor.modes.tools.CalloutSketchTool;
import com.melrivel.viewer2D.modular.editor.modes.tools.DimensionSketchTool;
import com.melrivel.viewer2D.modular.editor.modes.tools.GrainDirectionSketchTool;
import com.melrivel.viewer2D.modular.editor.modes.tools.MeasureSketchTool;
import com.melrivel.viewer2D.modular.editor.modes.tools.MoveSketchTool;

public class WIFlatpatternSketchBarBuilder extends EditorSketchBarBuilder {
  
  public WIFlatpatternSketchBarBuilder(WIFlatpatternEditor iEditor) {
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
  
  /**
   * Grain direction is the one tool this builder offers that none of the other builders shown here
   * offer.
   */
  public GrainDirectionSketchTool buildGrainDirectionSketchTool() {
    return new GrainDirectionSketchTool(editor);
  }
}
