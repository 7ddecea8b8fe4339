/*
 * One-method interface a thing implements to report whether it has dynamic surfaces to add.
 */
package com.melrivel.viewer.rendering.gl.surfaces;

/**
 * A thing that can contribute dynamic surfaces (surfaces remade as the view changes) to the
 * surfaces of the face it is on.
 */
public interface HasDynamicSurface {

    public boolean hasDynamicSurfaces();
}
