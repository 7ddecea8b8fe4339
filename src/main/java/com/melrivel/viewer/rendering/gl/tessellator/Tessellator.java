/*
 * Wraps one GLU tessellator object, created at construction from a new GLU or a given one.
 * Subclasses must assign tessCallBack before calling setTessellatorProperties, because that method
 * registers the one object for vertex, begin, end, error and combine events. It then sets
 * boundary-only mode and the positive winding rule.
 */
package com.melrivel.viewer.rendering.gl.tessellator;

import javax.media.opengl.glu.GLU;
import javax.media.opengl.glu.GLUtessellator;

public abstract class Tessellator {
    
    
    protected final GLU glu;
    protected final GLUtessellator gluTessellator;
    /**
     * Null until a subclass sets it, and not final, so it can be assigned after the super
     * constructor has run.
     */
    protected TessellatorCallBack tessCallBack;
    
    public GLUtessellator getGLUTessellator() {
        return gluTessellator;
    }
     
    public Tessellator() {
        this.glu = new GLU();
        this.gluTessellator = glu.gluNewTess();
    }
    
    public Tessellator(GLU glu) {
        this.glu = glu;
        this.gluTessellator = glu.gluNewTess();
    }    
    
    /**
     * The callback is registered first, then the two tessellator properties are set.
     */
    public void setTessellatorProperties(boolean tessellateBoundaryOnly) {
        setTessCallBackProperties();
        setTessBoundaryProperties(tessellateBoundaryOnly);
        setTessWindingRule();
    }
    
    /**
     * Registers the callback for the vertex, begin, end, error and combine events.
     */
    private void setTessCallBackProperties() {
        glu.gluTessCallback(gluTessellator, GLU.GLU_TESS_VERTEX, tessCallBack);
        glu.gluTessCallback(gluTessellator, GLU.GLU_TESS_BEGIN, tessCallBack);
        glu.gluTessCallback(gluTessellator, GLU.GLU_TESS_END, tessCallBack);
        glu.gluTessCallback(gluTessellator, GLU.GLU_TESS_ERROR, tessCallBack);
        glu.gluTessCallback(gluTessellator, GLU.GLU_TESS_COMBINE, tessCallBack);
    }

    /**
     * If TRUE only the surface boundary is output; if FALSE the surface is tessellated.
     */
    public void setTessBoundaryProperties(boolean tessellateBoundaryOnly) {
              
        if (tessellateBoundaryOnly) {
            glu.gluTessProperty(gluTessellator, GLU.GLU_TESS_BOUNDARY_ONLY, 1.0);
        } else {
            glu.gluTessProperty(gluTessellator, GLU.GLU_TESS_BOUNDARY_ONLY, 0.0);
        }
    }


    /**
     * Under the positive rule, regions with a winding number above zero are filled. A cutout wound
     * opposite to the outer contour therefore comes out as a hole.
     */
    private void setTessWindingRule() {
        glu.gluTessProperty(gluTessellator, GLU.GLU_TESS_WINDING_RULE, GLU.GLU_TESS_WINDING_POSITIVE);
    }

    
}
