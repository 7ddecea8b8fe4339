/*
 * Wraps a normal vector together with a rounded integer copy of its components. equals and
 * hashCode use only the rounded copy, so the two always agree. The raw values are cloned on the
 * way in and out, so a key held in a map cannot change.
 */
package com.melrivel.space;

import java.util.Arrays;

/**
 * A normal vector usable as a map key: two normals are equal when their components agree to six
 * decimals, and equal normals have the same hash.
 */
public class Normal {

    /**
     * For example, 0.1234564 rounds to 123456 and 0.1234566 rounds to 123457, so two values that
     * close can still compare unequal when a rounding step falls between them.
     */
    private static final double PRECISION = 1e6;

    private final double[] normal;
    private final long[] rounded;

    public Normal(double[] normal) {
        this.normal = normal.clone();
        this.rounded = new long[normal.length];
        for (int i = 0; i < normal.length; i++) {
            // adding 0.0 turns -0.0 into 0.0
            rounded[i] = Math.round(normal[i] * PRECISION + 0.0);
        }
    }

    public double[] getNormal() {
        return normal.clone();
    }

    @Override
    public boolean equals(Object obj) {
        return (obj instanceof Normal) && Arrays.equals(rounded, ((Normal) obj).rounded);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(rounded);
    }

    @Override
    public String toString() {
        return Arrays.toString(normal);
    }
}
