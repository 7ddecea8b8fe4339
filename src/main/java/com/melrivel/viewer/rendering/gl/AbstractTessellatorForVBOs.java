/*
 * Feeds a GLSurface's outer boundary and its cutout loops through the GLU tessellator and returns
 * what the VBO callback collected. The constructor installs a TessellatorCallbackForVBOs and
 * applies the boundary-only setting. Each tessellate call resets that callback, sends one outer
 * contour followed by one contour per cutout, and reads the result once the polygon is closed.
 */
package com.melrivel.viewer.rendering.gl;

import com.melrivel.viewer.rendering.gl.surfaces.GLSurface;
import com.melrivel.viewer.rendering.gl.tessellator.Tessellator;
import com.melrivel.viewer.rendering.gl.tessellator.TessellatorCallbackForVBOs;

import java.util.List;
import java.util.Map;

public abstract class AbstractTessellatorForVBOs extends Tessellator {

    public AbstractTessellatorForVBOs(boolean tessellateBoundaryOnly) {

        tessCallBack = new TessellatorCallbackForVBOs(glu);

        setTessellatorProperties(tessellateBoundaryOnly);

    }

    /**
     * Each vertex array must hold at least six values: the first three are read as coordinates and
     * entries 3 to 5 as the normal. The same array is also passed as vertex data, so the callback
     * receives the caller's arrays. Resetting the callback first keeps triangles from a previous
     * surface out of this result.
     */
    public Map<List<double[]>, Integer> tessellate(GLSurface surf) {

        tessCallBack.initialize();

        glu.gluTessBeginPolygon(gluTessellator, null);
        glu.gluTessBeginContour(gluTessellator);
        for (double[] outerVert : surf.getOuterVerts()) {
            glu.gluTessNormal(gluTessellator, outerVert[3], outerVert[4], outerVert[5]);
            glu.gluTessVertex(gluTessellator, outerVert, 0, outerVert);
        }
        glu.gluTessEndContour(gluTessellator);

        for (List<double[]> cutout : surf.getCutoutVerts()) {
            glu.gluTessBeginContour(gluTessellator);
            for (double[] cutoutVert : cutout) {
                glu.gluTessNormal(gluTessellator, cutoutVert[3], cutoutVert[4], cutoutVert[5]);
                glu.gluTessVertex(gluTessellator, cutoutVert, 0, cutoutVert);
            }
            glu.gluTessEndContour(gluTessellator);
        }

        glu.gluTessEndPolygon(gluTessellator);

        return tessCallBack.getLastTessellatedSurface();
    }
}
