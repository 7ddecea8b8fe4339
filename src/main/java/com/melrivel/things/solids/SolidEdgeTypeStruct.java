/*
 * Makes a hash key from one solid instance and one edge type, matching by object identity rather
 * than by content.
 */
package com.melrivel.things.solids;

import java.util.Objects;

/**
 * A key made of a solid and one of its edge types (top, bottom, side). Two keys are equal when
 * they name the same solid instance and edge type.
 */
public class SolidEdgeTypeStruct {

    private final Solid solid;
    private final Solid.EDGE_TYPE edgeType;

    public SolidEdgeTypeStruct(Solid solid, Solid.EDGE_TYPE edgeType) {
        this.solid = solid;
        this.edgeType = edgeType;
    }

    @Override
    public boolean equals(Object obj) {
        // A null argument fails the instanceof test, so equals(null) returns false.
        if (!(obj instanceof SolidEdgeTypeStruct)) {
            return false;
        }
        SolidEdgeTypeStruct other = (SolidEdgeTypeStruct) obj;
        // Compares the solids by reference, so two distinct solids with equal contents make
        // different keys.
        return solid == other.solid && edgeType == other.edgeType;
    }

    @Override
    public int hashCode() {
        // identityHashCode agrees with the reference test in equals, so hashing stays consistent
        // even if Solid overrides hashCode.
        return Objects.hash(System.identityHashCode(solid), edgeType);
    }
}
