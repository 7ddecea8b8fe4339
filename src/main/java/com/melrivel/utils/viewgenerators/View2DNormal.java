/*
 * Holds a viewing direction that is fixed at construction. It collects the solid sides seen along
 * that direction by wrapping each solid and its edge type in a SelectedSolid.
 */
package com.melrivel.utils.viewgenerators;

import com.melrivel.space.Point3D;
import com.melrivel.things.solids.SelectedSolid;
import com.melrivel.things.solids.Solid;

import java.util.ArrayList;
import java.util.List;

/**
 * A viewing direction (the normal, in root coordinates, of the sides seen) and the sides of
 * solids that face that way.
 */
public class View2DNormal {

    private final Point3D normal;
    private final List<SelectedSolid> solids = new ArrayList<SelectedSolid>();

    public View2DNormal(Point3D normal) {
        this.normal = normal;
    }

    public Point3D getNormal() {
        return normal;
    }

    /**
     * Each call appends, so adding the same solid twice keeps two entries.
     */
    public void addSolid(Solid solid, Solid.EDGE_TYPE edgeType) {
        solids.add(new SelectedSolid(solid, edgeType));
    }
}
