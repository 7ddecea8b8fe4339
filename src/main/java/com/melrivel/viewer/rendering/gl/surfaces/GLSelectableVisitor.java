package com.melrivel.viewer.rendering.gl.surfaces;

import com.melrivel.space.Normal;
import com.melrivel.things.Thing3D;
import com.melrivel.things.attachments.Connectable;
import com.melrivel.things.solids.Solid;
import com.melrivel.things.visitors.Thing3DVisitorStrategy;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Thing visitor strategy to gather all of the selectable surfaces in a tree,
 * grouped by their normal
 */
public class GLSelectableVisitor implements Thing3DVisitorStrategy{

    /**
     * Keyed by a Normal built from each surface's normal array. Grouping therefore depends on
     * Normal's equals and hashCode.
     */
    private final Map<Normal, List<GLSelectableSurface>> selectableSurfaces = new HashMap<Normal, List<GLSelectableSurface>>();

    @Override
    public void actOn(Thing3D thing3DToVisit, int depth) {
        if(thing3DToVisit instanceof Solid){
            Solid solid = (Solid)thing3DToVisit;
            //add every selectable surface to the list for its normal (creating the list the first time the normal is seen)
            for(GLSelectableSurface selectableSurface : solid.getSelectableGLSurfaces()){
                // A new Normal is built for every surface. Equal normals must map to the same key,
                // or each surface gets its own list.
                Normal normal = new Normal(selectableSurface.getNormal());
                if(!selectableSurfaces.containsKey(normal)){
                    selectableSurfaces.put(normal, new ArrayList<GLSelectableSurface>());
                }
                selectableSurfaces.get(normal).add(selectableSurface);
            }   
        }
    }

    /**
     * follow only connections that exist and are not virtual
     */
    @Override
    public boolean followThisConnection(Connectable connection) {
        return connection.isExist() && !connection.isVirtual();
    }

    public Map<Normal, List<GLSelectableSurface>> getSelectableSurfaces(){
        // Returns the live map, so callers see later visits and can change the grouping.
        return selectableSurfaces;
    }

    /**
     * Returns the stored live list when the normal is known. Otherwise it returns a fresh empty
     * list that is not put in the map, so adding to it does not affect the visitor.
     */
    public List<GLSelectableSurface> getSelectableSurfacesFor(double[] n){
        Normal normal = new Normal(n);
        if(selectableSurfaces.containsKey(normal)){
            return selectableSurfaces.get(normal);
        }
        return new ArrayList<GLSelectableSurface>();
    }

}
