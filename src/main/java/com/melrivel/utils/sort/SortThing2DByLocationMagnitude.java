/*
 * Orders 2D things by how far their location lies from the origin, nearest first, with
 * ScalarMath's tolerance comparisons against Constants.eps deciding ties.
 */
package com.melrivel.utils.sort;

import com.melrivel.space.ScalarMath;
import com.melrivel.space.VecMath;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.utils.Constants;

import java.util.Comparator;

public class SortThing2DByLocationMagnitude implements Comparator<Thing2D> {

    @Override
    public int compare(Thing2D o1, Thing2D o2) {
        // Squared magnitudes give the same order as magnitudes and need no square root. The
        // tolerance applies to these squared values, not to distances.
        double mag1 = VecMath.magnitudeSquared(o1.getLocation().getDPoint());
        double mag2 = VecMath.magnitudeSquared(o2.getLocation().getDPoint());
        if (ScalarMath.lessThan(mag1, mag2, Constants.eps)) {
            return -1;
        } else if (ScalarMath.greaterThan(mag1, mag2, Constants.eps)) {
            return 1;
        } else {
            return 0;
        }
    }
}
