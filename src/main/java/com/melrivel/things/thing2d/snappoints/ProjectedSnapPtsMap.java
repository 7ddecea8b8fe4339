/*
 * Acts as a HashMap keyed by 2D coordinate arrays whose lookups compare keys by value instead of
 * by array identity. containsKey tests each stored key with VecMath.equal2D, and get tests each
 * entry with VecMath.equalVectors using Constants.eps. Both scan every entry, so their cost grows
 * with the map size.
 */
package com.melrivel.things.thing2d.snappoints;

import com.melrivel.space.VecMath;
import com.melrivel.utils.Constants;

import java.util.HashMap;
import java.util.Map;

class ProjectedSnapPtsMap extends HashMap<double[], ProjectedSnapPts> {

    public ProjectedSnapPtsMap() {
        super();
    }

    @Override
    public boolean containsKey(Object key) {
        // A key that is not a double[] throws ClassCastException here.
        double[] otherKey = (double[]) key;

        for (double[] collectedKey : keySet()) {
            if (VecMath.equal2D(collectedKey, otherKey)) {
                return true;
            }
        }

        return false;
    }

    @Override
    public ProjectedSnapPts get(Object key) {
        double[] doubleKey = (double[]) key;

        for (Map.Entry<double[], ProjectedSnapPts> entrySet : entrySet()) {
            if (VecMath.equalVectors(doubleKey, entrySet.getKey(), Constants.eps)) {
                return entrySet.getValue();
            }
        }

        // Reached only when no stored key matches within tolerance; it falls back to the ordinary
        // HashMap lookup.
        return super.get(key);
    }

}
