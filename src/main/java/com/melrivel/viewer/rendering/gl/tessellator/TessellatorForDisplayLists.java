/*
 * Feeds a GLSurface to GLU as one polygon, with the outer boundary as the first contour and each
 * cutout as another. The callbacks issue GL calls at once, so this runs while GL is drawing or
 * compiling a list. The textured variant adds planar texture coordinates from each vertex's x and
 * y, measured from the solid's lower corner and scaled by the face's width and height.
 */
package com.melrivel.viewer.rendering.gl.tessellator;

import com.melrivel.things.attachments.Connectable;
import com.melrivel.things.solids.Solid;
import com.melrivel.things.solids.faces.Face;
import com.melrivel.viewer.rendering.gl.surfaces.GLSurface;

import java.util.Arrays;
import java.util.List;

import javax.media.opengl.GL;

public class TessellatorForDisplayLists extends Tessellator {
    
    
    
    
    public TessellatorForDisplayLists(GL gl, boolean tessellateBoundaryOnly) {
        // The callback must exist before setTessellatorProperties registers it. It reuses the glu
        // field that the base constructor has already set.
        this.tessCallBack=new TessellatorCallbackForDisplayLists(gl,glu);
        setTessellatorProperties(tessellateBoundaryOnly);
    }

    
    public void tessellate(GLSurface surf) {
        glu.gluTessBeginPolygon(gluTessellator, null);
        glu.gluTessBeginContour(gluTessellator);
        for(double[] outerVert : surf.getOuterVerts()) {
            glu.gluTessNormal(gluTessellator, outerVert[3], outerVert[4], outerVert[5]);
            // The same array serves as coordinates and as the data handed back to the vertex
            // callback, which therefore sees the normal too.
            glu.gluTessVertex(gluTessellator, outerVert, 0, outerVert);
        }
        glu.gluTessEndContour(gluTessellator);
        for (List<double[]> cutout : surf.getCutoutVerts()) {
            glu.gluTessBeginContour(gluTessellator);
            for(double[] cutoutVert : cutout) {
                glu.gluTessNormal(gluTessellator, cutoutVert[3], cutoutVert[4], cutoutVert[5]);
                glu.gluTessVertex(gluTessellator, cutoutVert, 0, cutoutVert);
            }
            glu.gluTessEndContour(gluTessellator);
        }  
        glu.gluTessEndPolygon(gluTessellator);
    }
    
     public void tessellateWithTextures(Solid solid, GLSurface surf, boolean hasTextures) {
        double[] llcorner=solid.getRealMinima(Connectable.CONNECTION_TYPE.AS_IS);
        // Texturing expects a Face: for other solids w and h stay 0, and the divisions below give
        // infinite or NaN coordinates.
        double w=0,h=0;
        if (solid instanceof Face) {
            Face face = (Face) solid;
            w=face.getWidth();
            h=face.getHeight();
        }
        glu.gluTessBeginPolygon(gluTessellator, null);
        glu.gluTessBeginContour(gluTessellator);
        for(double[] outerVert : surf.getOuterVerts()) {
            glu.gluTessNormal(gluTessellator, outerVert[3], outerVert[4], outerVert[5]);
            if (hasTextures) {
                // A new 8-value copy per vertex leaves the surface's own arrays untouched, and
                // each copy stays distinct while GLU holds it until the polygon ends. For example,
                // x = 3 with corner x = 1 and w = 4 gives s = 0.5.
                double[] tmpV=Arrays.copyOf(outerVert, 8);
                tmpV[6]=(outerVert[0]-llcorner[0])/w;
                tmpV[7]=(outerVert[1]-llcorner[1])/h;
                glu.gluTessVertex(gluTessellator, tmpV, 0, tmpV);
            }
            else
                glu.gluTessVertex(gluTessellator, outerVert, 0, outerVert);
        }
        glu.gluTessEndContour(gluTessellator);
        for (List<double[]> cutout : surf.getCutoutVerts()) {
            glu.gluTessBeginContour(gluTessellator);
            for(double[] cutoutVert : cutout) {
                glu.gluTessNormal(gluTessellator, cutoutVert[3], cutoutVert[4], cutoutVert[5]);
                if (hasTextures) {
                    double[] tmpV=Arrays.copyOf(cutoutVert, 8);
                    tmpV[6]=(cutoutVert[0]-llcorner[0])/w;
                    tmpV[7]=(cutoutVert[1]-llcorner[1])/h;
                    glu.gluTessVertex(gluTessellator, tmpV, 0, tmpV);
                }
                else
                    glu.gluTessVertex(gluTessellator, cutoutVert, 0, cutoutVert);
            }
            glu.gluTessEndContour(gluTessellator);
        }  
        glu.gluTessEndPolygon(gluTessellator);
    }

    
}
