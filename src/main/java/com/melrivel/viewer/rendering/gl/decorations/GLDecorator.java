/*
 * Interface for makers of decoration surfaces. makeDecorationFor may assume that canDecorate
 * returned true for the same surface, and GLEdgeDecorator's outline code depends on that.
 */
package com.melrivel.viewer.rendering.gl.decorations;

import com.melrivel.viewer.rendering.gl.surfaces.GLDecorationSurface;
import com.melrivel.viewer.rendering.gl.surfaces.GLSelectableSurface;

import java.util.List;

/**
 * Makes decoration surfaces (markers, outlines, tags) for the selectable surfaces of a face.
 */
public interface GLDecorator {

    /**
     * @return true if this decorator has something to add to the surface
     */
    public boolean canDecorate(GLSelectableSurface surf);

    public List<GLDecorationSurface> makeDecorationFor(GLSelectableSurface surf);
}
