/*
 * Specializes Editor for picking a base face: it narrows the canvas and root-thing getters to
 * their flat-pattern types by casting the inherited fields, and it delegates what to draw to the
 * root thing, returning null while no root thing is set.
 */
package com.melrivel.viewer2D.modular.editor;

import com.melrivel.things.Part;
import com.melrivel.things.thing2d.flatpattern.FlatpatternThing2D;
import com.melrivel.viewer2D.modular.canvas.PickABaseFaceCanvas;
import com.melrivel.viewer2D.modular.editor.rootthing2d.FlatpatternEditorRootThing;

public class PickABaseFaceEditor extends Editor
{
  
  @Override
    public PickABaseFaceCanvas getCanvas()
    {
        // The cast throws ClassCastException if a different canvas type was assigned.
        return (PickABaseFaceCanvas)canvas;
    }
    
  @Override
  public FlatpatternEditorRootThing getEditorRootThing()
  {
      return (FlatpatternEditorRootThing) rootThing;
  }

  @Override
  public Part getThingToDraw()
  {
    if(getEditorRootThing() != null)
    {
      return getEditorRootThing().getThingToDraw();
    }
    return null;
  }

  @Override
  public FlatpatternThing2D getThing2DToDraw()
  {
    if(getEditorRootThing() != null)
    {
      return getEditorRootThing().getThing2DToDraw();
    }
    return null;
  }
}
