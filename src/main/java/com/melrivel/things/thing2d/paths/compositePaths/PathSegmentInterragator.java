/*
 * Fills in the segment type of each relative PathSegment whose type is null or NONE, leaving
 * segments that already carry a type unchanged.
 */
package com.melrivel.things.thing2d.paths.compositePaths;

import java.util.List;

public class PathSegmentInterragator {

    public static void setSegmentTypeTo(List<PathSegment> segments, PathSegmentAbsolute.SEG_TYPE segType) {
        for (PathSegment segment : segments) {
            if (segment.getSegType() == null || segment.getSegType() == PathSegmentAbsolute.SEG_TYPE.NONE) {
                segment.setSegType(segType);
            }
        }
    }
}
