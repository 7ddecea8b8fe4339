/*
 * Builds an Editor3D with the builder pattern: a director wraps the given builder, makeEditor3D
 * runs the construction steps, and only after that does getEditor3D return the result. The second
 * overload also sets the Thing3D to render on the finished editor.
 */
package com.melrivel.viewer3D.modular;

import com.melrivel.things.Thing3D;
import com.melrivel.viewer3D.modular.editor.builders.Editor3DBuilder;
import com.melrivel.viewer3D.modular.editor.builders.Editor3DDirector;

public class Editor3DFactory {

  public static Editor3D createEditor3D(Editor3DBuilder builder) {
    Editor3DDirector director = new Editor3DDirector(builder);
    director.makeEditor3D();
    return director.getEditor3D();
  }

  public static Editor3D createEditor3D(Editor3DBuilder builder, Thing3D thingToRender) {
    Editor3DDirector director = new Editor3DDirector(builder);
    director.makeEditor3D();
    Editor3D editor = director.getEditor3D();
    editor.setThing3DToRender(thingToRender);
    return editor;
  }
}
