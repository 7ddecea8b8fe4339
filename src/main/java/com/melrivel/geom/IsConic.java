package com.melrivel.geom;

/**
 * Something (a path segment, an infinite line) whose points lie on a conic section, so it can be
 * intersected with others through Conic.findIntersections.
 */
public interface IsConic {

    /**
     * @return the conic section this object lies on
     */
    Conic makeConic();
}
