/*
 * Common contract for bounding volumes: a frustum culling test, a test against another shape and a
 * list of representative points.
 */
package com.melrivel.viewer.rendering.gl.shapes;

import com.melrivel.viewer.rendering.camera.Frustum;

import java.util.List;

public interface GLBoundaryShape {

    public boolean outOfFrustum(Frustum frustum, boolean checkSelection);
    public boolean intersects(GLBoundaryShape shape);
    public List<float[]> getImportantPoints();



}
