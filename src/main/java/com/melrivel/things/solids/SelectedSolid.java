/*
 * Pairs a picked solid with the edge type that was picked, and passes root lookups through to the
 * solid.
 */
package com.melrivel.things.solids;

import com.melrivel.things.Thing;

/**
 * A solid picked in the 3D view, with the side of it (top, bottom or edge) that was picked.
 */
public class SelectedSolid {

    private final Solid solid;
    private final Solid.EDGE_TYPE edgeType;

    public SelectedSolid(Solid solid, Solid.EDGE_TYPE edgeType) {
        this.solid = solid;
        this.edgeType = edgeType;
    }

    public Solid getSolid() {
        return solid;
    }

    public Solid.EDGE_TYPE getEdgeType() {
        return edgeType;
    }

    /**
     * The root of the tree that the solid is in.
     */
    public Thing getRoot() {
        // Delegates to the stored solid, so a SelectedSolid built with a null solid throws
        // NullPointerException here.
        return solid.getRoot();
    }
}
