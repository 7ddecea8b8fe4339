/*
 * Orders bend lines by ascending magnitude of their end point, taken in root 2D coordinates.
 */
package com.melrivel.utils.sort;

import com.melrivel.space.VecMath;
import com.melrivel.things.thing2d.paths.BendLine;

import java.util.Comparator;

public class SortBendLinesByEndPointMagnitude implements Comparator<BendLine> {

    @Override
    public int compare(BendLine b1, BendLine b2) {

        double e1 = VecMath.magnitude(b1.toRoot2DCoords(b1.getEndPoint().getDPoint()));
        double e2 = VecMath.magnitude(b2.toRoot2DCoords(b2.getEndPoint().getDPoint()));
        // Comparison is exact, so equal magnitudes give 0, and a NaN magnitude also gives 0
        // because it is neither less nor greater.
        if (e1 < e2) {
            return -1;
        } else if (e1 > e2) {
            return 1;
        } else {
            return 0;
        }
    }
}
