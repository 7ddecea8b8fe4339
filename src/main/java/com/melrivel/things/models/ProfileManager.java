/*
 * Collects a profile as one growing list of outer-loop segments plus a list of separate inner
 * loops. Callers append to the outer loop, add whole inner loops, and then read both lists back.
 */
package com.melrivel.things.models;

import com.melrivel.things.thing2d.paths.compositePaths.PathSegmentAbsolute;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds a part's profile as one outer loop and any number of inner loops (the holes).
 */
public class ProfileManager {

    private final List<PathSegmentAbsolute> outerLoop;
    private final List<List<PathSegmentAbsolute>> innerLoops;

    public ProfileManager() {
        this.outerLoop = new ArrayList<>();
        this.innerLoops = new ArrayList<>();
    }

    public void addOuterLoopSegments(List<PathSegmentAbsolute> segments) {
        // Appends rather than replaces, so repeated calls extend a single outer loop in call
        // order.
        outerLoop.addAll(segments);
    }

    public void addInnerLoop(List<PathSegmentAbsolute> innerLoop) {
        // Stores the given list itself, so later changes the caller makes to it show up here.
        innerLoops.add(innerLoop);
    }

    public List<PathSegmentAbsolute> getOuterLoop() {
        return outerLoop;
    }

    public List<List<PathSegmentAbsolute>> getInnerLoops() {
        return innerLoops;
    }
}
