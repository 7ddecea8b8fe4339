/*
 * Contract for a stepwise recursive search with a gate and a result.
 */
package com.melrivel.utils.recursion;

public interface RecursionStrategy {
    public void doRecursiveStep();

    public void recurse();
    public boolean canRecurse();

    public Object getReturnObject();
}
