/*
 * Immutable record of a pushed side name together with its solid and its edge type. Callers read
 * back the solid and the edge type, while the name itself appears only in toString.
 */
package com.melrivel.viewer.rendering.gl;

import com.melrivel.things.solids.Solid;

/**
 * One entry of the side name list: the GL name pushed while drawing a side of a solid, with the
 * solid and the side's edge type. A selection hit on the name finds the solid through it.
 */
public class GLStackItem {

    private final int name;
    private final Solid solid;
    private final Solid.EDGE_TYPE edgeType;

    /**
     * @param name the GL name pushed for the side, its index in the side name list
     */
    public GLStackItem(int name, Solid solid, Solid.EDGE_TYPE edgeType) {
        this.name = name;
        this.solid = solid;
        this.edgeType = edgeType;
    }

    public Solid getSolid() {
        return solid;
    }

    public Solid.EDGE_TYPE getEdgeType() {
        return edgeType;
    }

    @Override
    public String toString() {
        // Prints the name and the edge type but not the solid, for example GLStackItem{3: TOP}.
        return "GLStackItem{" + name + ": " + edgeType + '}';
    }
}
