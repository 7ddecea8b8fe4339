/*
 * Editor whose rendered thing is returned as an Assembly; the cast fails if another kind of thing
 * is stored.
 */
package com.melrivel.viewer3D.modular;

import com.melrivel.things.Assembly;

public class WIAssemblyEditor extends Editor3D {
  public WIAssemblyEditor(Viewer3DParent parentWindow) {
    super(parentWindow);
  }

  @Override
  public Assembly getThing3DToRender() { return (Assembly) this.thing3DToRender; }
}
