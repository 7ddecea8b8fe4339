/*
 * Empty interface; the editors here take an object of this type as their parent window.
 */
package com.melrivel.viewer3D.modular;

public interface Viewer3DParent {
}
