/*
 * A GLSurface that reports itself as dynamic, so GLSurfaceManager stores it in its dynamic map,
 * apart from the static surfaces, under the draw state it is added with.
 */
package com.melrivel.viewer.rendering.gl.surfaces;

import com.melrivel.things.solids.Solid;

import java.awt.Color;
import java.util.List;

public class GLDynamicSurface extends GLSurface{

    public GLDynamicSurface(List<double[]> outerVerts,  Solid parent, Solid.EDGE_TYPE edgeType, Color color, PolyType type) {
        super(outerVerts, parent, edgeType, color, type);
    }

    @Override
    public boolean isDynamic() {
        return true;
    }

}
