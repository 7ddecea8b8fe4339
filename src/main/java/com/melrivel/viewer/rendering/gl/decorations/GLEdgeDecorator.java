/*
 * Builds closed black line loops around the top and bottom surfaces of a face: one loop for the
 * outer boundary and one for each non-empty cutout. canDecorate rejects side surfaces and surfaces
 * with no outer vertices, and makeDecorationFor relies on that check.
 */
package com.melrivel.viewer.rendering.gl.decorations;

import com.melrivel.things.solids.Solid;
import com.melrivel.viewer.rendering.gl.surfaces.GLDecorationSurface;
import com.melrivel.viewer.rendering.gl.surfaces.GLSelectableSurface;
import com.melrivel.viewer.rendering.gl.surfaces.GLSurface;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

/**
 * Outlines the edges of a face: the outer boundary of its top and bottom surfaces, and of each
 * cutout in them, as black lines.
 */
public class GLEdgeDecorator implements GLDecorator {

    @Override
    public boolean canDecorate(GLSelectableSurface surf) {
        return (surf.getEdgeType() == Solid.EDGE_TYPE.BOTTOM || surf.getEdgeType() == Solid.EDGE_TYPE.TOP)
                && !surf.getOuterVerts().isEmpty();
    }

    @Override
    public List<GLDecorationSurface> makeDecorationFor(GLSelectableSurface surf) {
        List<GLDecorationSurface> surfs = new ArrayList<GLDecorationSurface>();
        surfs.add(makeOutline(surf.getOuterVerts(), surf));
        for (List<double[]> cutout : surf.getCutoutVerts()) {
            // An empty cutout is skipped because makeOutline reads the first vertex of its list.
            if (!cutout.isEmpty()) {
                surfs.add(makeOutline(cutout, surf));
            }
        }
        return surfs;
    }

    /**
     * The loop is closed by repeating its first vertex at the end.
     */
    private static GLDecorationSurface makeOutline(List<double[]> verts, GLSelectableSurface surf) {
        List<double[]> loop = new ArrayList<double[]>();
        for (double[] vert : verts) {
            // Each vertex is cloned, so the outline shares no arrays with the source surface.
            loop.add(vert.clone());
        }
        // A square of four vertices gives a five-point loop that ends back at the first corner.
        loop.add(verts.get(0).clone());
        return new GLDecorationSurface(loop, surf.getParent(), surf.getEdgeType(), Color.BLACK, GLSurface.PolyType.LINE);
    }
}
