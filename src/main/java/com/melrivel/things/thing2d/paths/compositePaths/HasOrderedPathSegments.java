/*
 * Declares how a path reports its ordered segments: which one is first or last, where a segment
 * stands in the order, and whether the path closes.
 */
package com.melrivel.things.thing2d.paths.compositePaths;

/**
 * A path made of path segments in order, from a first to a last one, that may be closed.
 */
public interface HasOrderedPathSegments {

    public boolean isFirst(PathSegment ps);

    public boolean isLast(PathSegment ps);

    public PathSegment getFirst();

    public PathSegment getLast();

    public boolean isClosed();

    /**
     * The position of the segment among the existing segments, or -1.
     */
    public int getIndex(PathSegment ps);
}
