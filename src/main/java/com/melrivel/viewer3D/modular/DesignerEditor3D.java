/*
 * Editor panel whose root object is always returned as an Assembly.
 */
package com.melrivel.viewer3D.modular;

import com.melrivel.things.Assembly;

public class DesignerEditor3D extends Editor3D {

    public DesignerEditor3D(Viewer3DParent parentWindow) {        
        super(parentWindow);
    }

    @Override
    public Assembly getThing3DToRender() {
        // The cast throws ClassCastException if a root that is not an Assembly was set through
        // setThing3DToRender.
        return (Assembly) thing3DToRender;
    }
}
