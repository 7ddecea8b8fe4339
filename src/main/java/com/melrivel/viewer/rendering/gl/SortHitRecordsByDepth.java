/*
 * Orders selection hit records by minimum depth, smallest first.
 */
package com.melrivel.viewer.rendering.gl;

import com.melrivel.space.ScalarMath;
import com.melrivel.viewer.rendering.HitRecord;

import java.util.Comparator;

class SortHitRecordsByDepth implements Comparator<HitRecord> {

    @Override
    public int compare(HitRecord first, HitRecord second) {
         return ScalarMath.signum(getDepth(first.getMinDepth()) - getDepth(second.getMinDepth()));
    }

     /**
      * The mask reads depth as unsigned 32-bit and scales it to 0..1, so -1 (0xffffffff) becomes
      * 1.0, the farthest.
      */
     private float getDepth(int depth) {
         float farthestDepth = (float)4294967295L; // 2^32 -1
         return (depth & 0xffffffffL) / farthestDepth;
    }

}
