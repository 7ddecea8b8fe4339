/*
 * Bounds an object by a center and radius, and lets a Frustum decide whether the sphere lies
 * wholly outside the view. Its only important point is the center.
 */
package com.melrivel.viewer.rendering.gl.shapes;

import com.melrivel.viewer.rendering.camera.Frustum;

import java.util.ArrayList;
import java.util.List;

 public class GLBoundarySphere implements GLBoundaryShape{
    private final float radius;
    private final float center[];

    public GLBoundarySphere(float radius, float center[]){
        this.center = center;
        this.radius = radius;
    }

    @Override
    public boolean outOfFrustum(Frustum frustum, boolean checkSelection) {
        // A sphere that is only partly inside returns false, because only OUTSIDE counts.
        return frustum.sphereInFrustum(this.radius, this.center, checkSelection) == Frustum.FRUSTUM_RESULT.OUTSIDE;
    }

    @Override
    public boolean intersects(GLBoundaryShape shape) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public List<float[]> getImportantPoints() {
        // A new list is built on each call and holds the stored center array itself.
        ArrayList<float[]> centerList = new ArrayList<float[]>();
        centerList.add(center);
        return centerList;
    }
 }
