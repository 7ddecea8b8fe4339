/*
 * Wraps box corner points so a Frustum can test whether the box lies wholly outside the view, and
 * returns the same corners as its important points.
 */
package com.melrivel.viewer.rendering.gl.shapes;

import com.melrivel.viewer.rendering.camera.Frustum;

import java.util.List;

public class GLBoundaryBox implements GLBoundaryShape{
    //corner points of the bounding box
    private final List<float[]> boxCorners;

    public GLBoundaryBox(List<float[]> boxCorners){
        this.boxCorners = boxCorners;
    }

    @Override
    public boolean outOfFrustum(Frustum frustum, boolean checkSelection) {
        // A box that is only partly inside returns false, because only OUTSIDE counts as out of
        // frustum.
        return frustum.boxInFrustum(this.boxCorners, checkSelection) == Frustum.FRUSTUM_RESULT.OUTSIDE;
    }

    @Override
    public boolean intersects(GLBoundaryShape shape) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public List<float[]> getImportantPoints() {
        return boxCorners;
    }

}
