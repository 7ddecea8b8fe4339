/*
 * A static surface that adds nothing to its parent class and reports itself as not dynamic, so
 * GLSurfaceManager files it with the static surfaces.
 */
package com.melrivel.viewer.rendering.gl.surfaces;

import com.melrivel.things.solids.Solid;

import java.awt.Color;
import java.util.List;

public class GLDecorationSurface extends GLStaticSurface{

    public GLDecorationSurface(List<double[]> outerVerts, Solid parent, Solid.EDGE_TYPE edgeType, Color color, PolyType type){
        super(outerVerts, parent, edgeType, color, type);
    }

    @Override
    public boolean isDynamic(){
        return false;
    }
    
}
