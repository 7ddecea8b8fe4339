/*
 * Orders PEMs by ascending length value, compared exactly.
 */
package com.melrivel.utils.sort;

import com.melrivel.things.thing2d.PEM;

import java.util.Comparator;

public class SortByPEMLength implements Comparator<PEM> {

    @Override
    public int compare(PEM o1, PEM o2) {
        // Both values are unboxed for the comparisons, so a null length value throws
        // NullPointerException.
        Double lengthPEM1 = o1.getLength().getVal();
        Double lengthPEM2 = o2.getLength().getVal();
        if (lengthPEM1 < lengthPEM2) {
            return -1;
        } else if (lengthPEM1 > lengthPEM2) {
            return 1;
        } else {
            return 0;
        }
    }
}
