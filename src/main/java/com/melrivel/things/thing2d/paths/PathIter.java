/*
 * Declares a path iterator that keeps every method of the same-named interface in
 * com.melrivel.thing2d.paths and adds one query returning the normal as a double array.
 */
package com.melrivel.things.thing2d.paths;

/**
 * The older PathIter of the lower-case model, with the normal of the current piece added. Call
 * setIterator first, then read pieces from getNextPathPiece until it returns null;
 * getThisPathNormal gives the outward normal at the piece just read.
 */
public interface PathIter extends com.melrivel.thing2d.paths.PathIter {

    public double[] getThisPathNormal();
}
