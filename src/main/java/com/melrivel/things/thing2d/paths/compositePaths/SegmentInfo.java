/*
 * Collects, in order, the pieces that breaking one path segment produced, for callers to read as a
 * list.
 */
package com.melrivel.things.thing2d.paths.compositePaths;

import java.util.ArrayList;
import java.util.List;

/**
 * The pieces that a path segment was broken into, in order along the segment.
 */
public class SegmentInfo {

    private final List<PathSegmentAbsolute> segments;

    public SegmentInfo() {
        segments = new ArrayList<PathSegmentAbsolute>();
    }

    public void addSegment(PathSegmentAbsolute segment) {
        segments.add(segment);
    }

    public List<PathSegmentAbsolute> getSegments() {
        // Returns the live list itself, so changes made by a caller show up here.
        return segments;
    }
}
