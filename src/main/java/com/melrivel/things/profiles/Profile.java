/*
 * Keeps an ordered list of absolute path segments as one outline, rotated so the segment whose
 * start point lies nearest the origin comes first. Segments enter through the list constructor,
 * which also calls removeEmptySegments and orientCCW on the list, or through the add methods. The
 * add methods skip null, empty and already-contained segments. A single add rotates at once, while
 * a batch add rotates only once, after all its segments are in.
 */
package com.melrivel.things.profiles;

import com.melrivel.space.ScalarMath;
import com.melrivel.space.VecMath;
import com.melrivel.things.thing2d.paths.compositePaths.PathSegmentAbsolute;
import com.melrivel.things.thing2d.paths.compositePaths.PathSegmentAbsoluteInterragator;
import com.melrivel.things.thing2d.paths.compositePaths.lists.PathSegmentAbsolutesManager;
import com.melrivel.utils.Constants;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class Profile {

    private final List<PathSegmentAbsolute> outline;

    public Profile() {
        outline = new ArrayList<PathSegmentAbsolute>();
    }

    public Profile(List<PathSegmentAbsolute> outline) {
        // The caller's list object itself is kept, not a copy, so the cleanup and rotation below
        // change that list in place.
        this.outline = outline;
        PathSegmentAbsolutesManager.removeEmptySegments(outline);
        PathSegmentAbsoluteInterragator.orientCCW(outline);
        startOutlineAtSmallestMagnitudeStartPt();

    }

    public final void addToProfile(PathSegmentAbsolute segment) {
        if (segment != null && !segment.isEmpty()) {
            if (!outline.contains(segment)) {
                outline.add(segment);
                startOutlineAtSmallestMagnitudeStartPt();
            }
        }
    }

    public final void addToProfileNoStartCheck(PathSegmentAbsolute segment) {
        if (segment != null && !segment.isEmpty()) {
            if (!outline.contains(segment)) {
                outline.add(segment);
            }
        }
    }

    public final void addToProfiles(List<PathSegmentAbsolute> segments) {
        Iterator<PathSegmentAbsolute> sIt = segments.iterator();
        while (sIt.hasNext()) {
            addToProfileNoStartCheck(sIt.next());
        }
        startOutlineAtSmallestMagnitudeStartPt();
    }

    private void startOutlineAtSmallestMagnitudeStartPt() {
        int idx = getIndexOfSmallestMagnitudeStartPoint();
        while (--idx >= 0) {
            // Moving the head to the tail idx times is a left rotation: with idx 2, [a,b,c,d]
            // becomes [b,c,d,a] and then [c,d,a,b]. The pre-decrement means idx 0 leaves the order
            // unchanged.
            outline.add(outline.remove(0));
        }
    }

    private int getIndexOfSmallestMagnitudeStartPoint() {
        Double min = Double.MAX_VALUE;
        int idx = 0;
        for (int i = 0; i < outline.size(); i++) {
            PathSegmentAbsolute segment = outline.get(i);
            double mag = VecMath.magnitude(segment.getStart());
            // A later index replaces the current pick only when lessThan accepts its magnitude. An
            // empty outline returns 0, so the rotation does nothing.
            if (ScalarMath.lessThan(mag, min, Constants.eps)) {
                min = mag;
                idx = i;
            }
        }
        return idx;
    }

    public List<PathSegmentAbsolute> getOutline() {
        // Returns the live list, so additions through it skip the null, empty, duplicate and
        // rotation handling.
        return outline;
    }

    public double[] getStart() {
        if (outline.isEmpty()) {
            return new double[]{0. ,0.};
        }
        return outline.get(0).getStart();
    }

    public boolean isEmpty() {
        return outline.isEmpty();
    }

}
