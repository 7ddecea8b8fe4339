/*
 * Walks a thing3D tree top-down and grows one Bounds3D from every outer vertex of each Solid's GL
 * surfaces for the current draw state. Each vertex is mapped from GL space back into the solid's
 * coordinates using the camera's transformation matrix; get3DBounds builds the visitor, runs it
 * and returns the bounds.
 */
package com.melrivel.space;

import com.melrivel.things.Thing3D;
import com.melrivel.things.attachments.Connectable;
import com.melrivel.things.solids.Solid;
import com.melrivel.things.visitors.AbstractTopDownThing3DVisitor;
import com.melrivel.viewer.rendering.gl.GLDrawOptions;
import com.melrivel.viewer.rendering.gl.GLInstance;
import com.melrivel.viewer.rendering.gl.surfaces.GLSurface;

import java.util.Arrays;
import java.util.List;

/**
 * Collects the 3D bounds of the solids' GL surfaces below a thing3D.
 */
class GLExtentsVisitor extends AbstractTopDownThing3DVisitor {
    private final Bounds3D bounds;
    private final GLInstance gLInstance;

    public Bounds3D getBounds() {
        return bounds;
    }
    
    public GLExtentsVisitor(final GLInstance gLInstance) {
        super(true);
        this.bounds = new Bounds3D();
        this.gLInstance = gLInstance;
    }

    @Override
    protected boolean followThisConnection(final Connectable connectable) {
        // Only connections that exist and are not virtual are followed, so virtual attachments
        // never widen the bounds.
        return connectable.isExist() && !connectable.isVirtual();
    }

    @Override
    protected void visitOneThing3D(final Thing3D thing3DToVisit) {
        if (thing3DToVisit instanceof Solid) {
            
            GLDrawOptions gLDrawOptions = gLInstance.getGlDrawOptions();
            final Solid solid = (Solid) thing3DToVisit;
            final GLDrawOptions.GL_DRAW_STATE drawState = gLDrawOptions.getGLDrawState();
            final List<GLSurface> surfs;
            if (solid.hasSurfs(drawState)) {
                surfs = solid.getGLSurfaces(drawState);
            }else{
                solid.regenerateDynamicGLSurfaces(gLInstance);
                surfs = solid.getGLSurfaces(drawState);
            }
            for (GLSurface surf : surfs) {
                for (double[] vert : surf.getOuterVerts()) {
                    processOneCornerForStretchingExtents(vert, solid);
                }
            }
        }
    }

    private void processOneCornerForStretchingExtents(double[] corner, final Solid solid) {
        // The copy keeps the surface's own vertex array from being handed to the bounds.
        // fromGLSpaceCoords returns its input unchanged when the inverse fails. Extra components
        // are dropped.
        corner = Arrays.copyOf(corner, 3);
        corner = GLMath.fromGLSpaceCoords(corner, gLInstance.getCamera().getTransformationMatrix(), solid);
        this.bounds.processACorner(corner);
    }

    /**
     * gets the 3D bounds.
     * @param topMostAssemblyToFrame
     * @return 
     */
    static public Bounds3D get3DBounds(final Thing3D topMostAssemblyToFrame, GLInstance gLInstance){
        // A fresh visitor per call keeps bounds from accumulating across calls.
        final GLExtentsVisitor visitor = new GLExtentsVisitor(gLInstance);
        visitor.visitThing3Ds(topMostAssemblyToFrame);

        return visitor.getBounds();
    }
}
