/*
 * Editor whose rendered thing is returned as a Part, through a cast that fails for any other kind.
 */
package com.melrivel.viewer3D.modular;

import com.melrivel.things.Part;

public class WIPartEditor extends Editor3D {
  public WIPartEditor(Viewer3DParent parentWindow) {
    super(parentWindow);
  }

  @Override
  public Part getThing3DToRender() { return (Part)this.thing3DToRender; }
}
