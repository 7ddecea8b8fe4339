/*
 * Adds only constructors and a typed copy; its message and severity come unchanged from
 * Thing2DDesignCheckResult and its base, with no defaults of its own.
 */
package com.melrivel.designcheck.thing2d.results;

/**
 * Specific 2D Design Check Result For SilkscreenNoFinishMetal Results
 */
public class SilkscreenNoFinishMetalCheckerResult extends Thing2DDesignCheckResult{
    public SilkscreenNoFinishMetalCheckerResult() {}

    public SilkscreenNoFinishMetalCheckerResult(SilkscreenNoFinishMetalCheckerResult base) {
        super(base);
    }

    public SilkscreenNoFinishMetalCheckerResult copy() {
        return new SilkscreenNoFinishMetalCheckerResult(this);
    }
}
