/*
 * Base class for surfaces that report themselves as not dynamic. GLSurfaceManager keeps these and
 * their subclasses in its static map and picks the selectable ones from the FILL list.
 */
package com.melrivel.viewer.rendering.gl.surfaces;

import com.melrivel.things.solids.Solid;

import java.awt.Color;
import java.util.List;

public class GLStaticSurface extends GLSurface{

    public GLStaticSurface(List<double[]> outerVerts, Solid parent, Solid.EDGE_TYPE edgeType, Color color, PolyType type) {
        super(outerVerts, parent, edgeType, color, type);
    }

    @Override
    public boolean isDynamic() {
        return false;
    }


}
