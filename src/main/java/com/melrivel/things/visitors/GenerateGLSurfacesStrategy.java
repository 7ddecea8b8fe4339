/*
 * Collects GL surfaces from each Solid reached during a Thing3D visit. Each solid first
 * regenerates its surfaces against the given GL instance, and the surfaces matching the instance's
 * current draw state are then appended to one list. In dynamic mode only dynamic surfaces are
 * regenerated and gathered; otherwise all surfaces are regenerated, optionally with merged flats.
 * The walk skips connections that don't exist, are virtual, or lead to a null or non-existent
 * child, and callers read the result from getSurfs after the visit.
 */
package com.melrivel.things.visitors;

import com.melrivel.things.Thing3D;
import com.melrivel.things.attachments.Connectable;
import com.melrivel.things.solids.Solid;
import com.melrivel.viewer.rendering.gl.GLDrawOptions;
import com.melrivel.viewer.rendering.gl.GLInstance;
import com.melrivel.viewer.rendering.gl.surfaces.GLSurface;

import java.util.ArrayList;
import java.util.List;

/**
 * Strategy for calculating GL surfaces of the visited solids
 */
class GenerateGLSurfacesStrategy implements Thing3DVisitorStrategy
{
    /**
     * Filled across actOn calls and never cleared, so running several visits with one instance
     * adds up surfaces from each of them.
     */
    private final List<GLSurface> surfs = new ArrayList<GLSurface>();
    private final GLInstance gLInstance;
    private final boolean useMergedFlats;
    private final boolean dynamicOnly;
    
    public GenerateGLSurfacesStrategy(GLInstance gLInstance, boolean useMergedFlats) {
        this.gLInstance = gLInstance;
        this.useMergedFlats = useMergedFlats;
        // The two-argument form always does full regeneration.
        dynamicOnly = false;
    }

    public GenerateGLSurfacesStrategy(GLInstance gLInstance, boolean useMergedFlats, boolean dynamicOnly) {
        this.gLInstance = gLInstance;
        this.useMergedFlats = useMergedFlats;
        this.dynamicOnly = dynamicOnly;
    }
    
    @Override
    public void actOn(Thing3D thing3DToVisit, int depth)
    {
        if(thing3DToVisit instanceof Solid)
        {
            // Read again for each solid, so the surfaces selected match the draw state at the
            // moment that solid is visited.
            GLDrawOptions.GL_DRAW_STATE gLDrawState = gLInstance.getGlDrawOptions().getGLDrawState();
            Solid solid = (Solid)thing3DToVisit;
            
            if(dynamicOnly)
            {
                // Regeneration runs before the fetch, so the fetched list comes from this pass's
                // regeneration.
                solid.regenerateDynamicGLSurfaces(gLInstance);
                surfs.addAll(solid.getDynamicGLSurfaces(gLDrawState));
            } else
            {
                // useMergedFlats is read only on this branch; dynamic mode ignores it.
                solid.regenerateGLSurfaces(gLInstance, useMergedFlats);
                surfs.addAll(solid.getGLSurfaces(gLDrawState));
            }
        }
    }
    
    @Override
    public boolean followThisConnection(Connectable connection)
    {
        // The child is null-checked before isExist is called on it.
        return connection.isExist() && !connection.isVirtual() 
                && connection.getChild() != null && connection.getChild().isExist();
    }
    
    /**
     * Returns the field itself, so a list a caller holds grows if this instance visits again.
     */
    public List<GLSurface> getSurfs()
    {
        return surfs;
    }
    
    
}
