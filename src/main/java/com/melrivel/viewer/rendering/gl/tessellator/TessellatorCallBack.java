/*
 * Adds to the GLU callback a reset hook and access to the last tessellation's primitives, each
 * mapped to its GL type.
 */
package com.melrivel.viewer.rendering.gl.tessellator;

import java.util.List;
import java.util.Map;

import javax.media.opengl.glu.GLUtessellatorCallback;

public interface TessellatorCallBack extends GLUtessellatorCallback {
    public void initialize();
    public Map<List<double[]>, Integer> getLastTessellatedSurface();   
}
