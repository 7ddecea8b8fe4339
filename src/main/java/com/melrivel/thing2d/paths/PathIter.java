/*
 * Declares a contract: set a piece count, then read pieces as double arrays.
 */
package com.melrivel.thing2d.paths;

public interface PathIter {
    
    public void setIterator(int numPieces);
    
    public double[] getNextPathPiece();

}
